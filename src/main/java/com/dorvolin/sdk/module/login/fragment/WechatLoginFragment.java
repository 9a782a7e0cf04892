/*
 * Entry page for logging in through WeChat, with an optional phone login and an online service
 * link. prepareData reads the saved agreement flag and fetches the Kefu configuration; the fetch
 * callback decides whether the service text shows and preloads its QR image. initViews shows the
 * flag on the checkbox, and initListeners builds the agreement text with two links and wires the
 * clicks. The WeChat button requires agreement first, going through UserAgreementFragment if
 * needed, and then opens WeChat. The answer arrives through the static WechatManager.sBaseResp,
 * which onResume consumes and exchanges for a login.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.KefuResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.dorvolin.sdk.util.AppUrlHelper;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SdkFlags;
import com.dorvolin.sdk.util.SpannableUtil;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.dialog.WechatQrDialog;
import com.dorvolin.sdk.widget.textview.LinkSpan;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WechatLoginFragment extends BaseFragment {
    private Button wechatLoginButton;
    private Button phoneLoginButton;
    /**
     * Mirrors the selected state of checkBox. It is seeded from the is_check_protocol preference
     * and gates the WeChat button.
     */
    private boolean agreedToTerms;
    private ImageView checkBox;
    private TextView termView;
    private TextView onlineServiceView;

    /**
     * Stays null until fetchKefuInfo succeeds; while it is null, tapping the online service text
     * does nothing.
     */
    private KefuResponse serviceConfig;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_wechat_login");
    }

    @Override
    protected void initViews() {
        wechatLoginButton = findView("btn_wx_login");
        phoneLoginButton = findView("btn_phone_login");
        checkBox = findView("cb_term");
        termView = findView("tv_term");
        onlineServiceView = findView("tv_online_service");
        // agreedToTerms is read in prepareData, so the box shows the saved choice only if
        // prepareData ran first.
        if (checkBox != null) {
            checkBox.setSelected(agreedToTerms);
        }

        // Phone login is hidden by default. When it is hidden, the WeChat button gets a 60dp top
        // margin to fill the freed space, and the cast relies on its parent being a
        // RelativeLayout.
        boolean showPhoneLogin = SdkFlags.getPrefs(getContext()).getBoolean("is_show_phone_login", false);
        if (!showPhoneLogin) {
            phoneLoginButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wechatLoginButton.getLayoutParams();
            lp.setMargins(0, DimenUtil.dip2px(getContext(), 60), 0, 0);
            wechatLoginButton.setLayoutParams(lp);
        }
    }

    @Override
    protected void prepareData() {
        agreedToTerms = SdkFlags.getPrefs(getContext()).getBoolean("is_check_protocol", false);
        LoginManager.getInstance().fetchKefuInfo(getContext(), new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse response) {
                // The cast assumes fetchKefuInfo always answers with a KefuResponse.
                serviceConfig = (KefuResponse) response;

                // The text is shown when the URL or the QR is set, and hidden only when both are
                // empty.
                if (TextUtils.isEmpty(serviceConfig.getKefuUrl())
                        && TextUtils.isEmpty(serviceConfig.getKefuQr())) {
                    onlineServiceView.setVisibility(View.GONE);
                } else {
                    onlineServiceView.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(serviceConfig.getKefuQr())) {
                    // Preloading puts the QR image into Glide's cache so the dialog can show it
                    // quickly. The path is appended to staticApiHost, as in the click handler.
                    Glide.with(getActivity())
                            .load(DomainConfig.staticApiHost + serviceConfig.getKefuQr())
                            .preload();
                }
            }

            // Errors are ignored: serviceConfig stays null and the service text keeps its layout
            // visibility.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void initListeners() {
        wechatLoginButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        // The term text is built from four strings in order: plain text, a link to the user
        // agreement, plain text, and a link to the privacy policy. Each link uses the protocol
        // color and 12dp text, and opens its URL in a WebViewFragment.
        termView.setText(getString("com_dorvolin_user_agreement1"));
        SpannableUtil.setLinkText(termView,
                getString("com_dorvolin_user_agreement2"),
                new LinkSpan(mContext, new LinkSpan.ClickListener() {
                    @Override
                    public void onLinkClicked() {
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.EXTRA_URL, AppUrlHelper.getUserAgreementUrl(getContext()));
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    }
                }).setTextColor(mContext.getResources().getColor(
                        ResourceUtils.getColorId(mContext, "com_dorvolin_color_protocol")))
                        .setTextSize(DimenUtil.dip2px(mContext, 12)));
        termView.append(getString("com_dorvolin_user_agreement3"));
        SpannableUtil.setLinkText(termView,
                getString("com_dorvolin_user_agreement4"),
                new LinkSpan(mContext, new LinkSpan.ClickListener() {
                    @Override
                    public void onLinkClicked() {
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.EXTRA_URL, AppUrlHelper.getPrivacyPolicyUrl(getContext()));
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    }
                }).setTextColor(mContext.getResources().getColor(
                        ResourceUtils.getColorId(mContext, "com_dorvolin_color_protocol")))
                        .setTextSize(DimenUtil.dip2px(mContext, 12)));

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the view's current state, so the field and the
                // view stay in step.
                agreedToTerms = !checkBox.isSelected();
                checkBox.setSelected(agreedToTerms);
            }
        });

        onlineServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceConfig != null) {
                    // The QR takes priority: with both set, the dialog shows and the URL goes
                    // unused. With neither set, a maintenance toast appears.
                    if (!TextUtils.isEmpty(serviceConfig.getKefuQr())) {
                        // 显示客服二维码
                        new WechatQrDialog(getActivity(),
                                DomainConfig.staticApiHost + serviceConfig.getKefuQr()).show();
                    } else if (!TextUtils.isEmpty(serviceConfig.getKefuUrl())) {
                        // 展示客服H5链接
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.EXTRA_URL, serviceConfig.getKefuUrl());
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    } else {
                        ToastUtils.showToast("在线客服在维护中");
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "微信登录";
    }

    @Override
    public void onClick(View v) {
        if (v == wechatLoginButton) {
            // Without agreement, the agreement page opens first. Confirming sets and shows the
            // flag and starts the login; cancelling changes nothing. The flag is not written back
            // to preferences here.
            if (!agreedToTerms) {
                UserAgreementFragment fragment = new UserAgreementFragment();
                fragment.setListener(new UserAgreementFragment.UserAgreementListener() {
                    @Override
                    public void onConfirm() {
                        agreedToTerms = true;
                        checkBox.setSelected(agreedToTerms);
                        startWechatLogin();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                startFragment(fragment, "user_agreement_tag");
            } else {
                startWechatLogin();
            }
        } else if (v == phoneLoginButton) {
            PhoneLoginFragment fragment = new PhoneLoginFragment();
            Bundle bundle = new Bundle();
            // Both flags are false, so the phone page offers neither quick register nor account
            // login.
            bundle.putBoolean("show_quick_register", false);
            bundle.putBoolean("show_account_login", false);
            fragment.setArguments(bundle);
            startFragment(fragment, "phone_login_tag");
        }
    }

    // 开始微信登录
    private void startWechatLogin() {
        // When authLogin returns false, the user sees the com_dorvolin_not_install_wechat message
        // instead.
        boolean isOpenWXApp = WechatManager.authLogin();
        Log.i("WechatLogin", String.valueOf(isOpenWXApp));
        if (!isOpenWXApp) {
            ToastUtils.showActivityToast(getContext(),
                    ResourceUtils.getString(getContext(), "com_dorvolin_not_install_wechat"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. Only a pending auth response is handled; a response of another
        // type stays in the field.
        if (null != WechatManager.sBaseResp && WechatManager.sBaseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) WechatManager.sBaseResp;
            // The field is cleared before the request so a later onResume does not send the same
            // code again.
            WechatManager.sBaseResp = null;
            LoginManager.getInstance().loginThirdPartyAccount(getContext(), authResp.code, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse response) {
                    LoginResponse loginResponse = (LoginResponse) response;
                    // The result is delivered only while the activity exists and is not finishing,
                    // and the cast assumes it is a PageContainerActivity. The user name and
                    // password passed on come from the login response.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse,
                                loginResponse.getUserName(),
                                loginResponse.getPassword(),
                                false);
                    }
                }

                // Login errors are ignored, and the page stays as it is.
                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }
}
