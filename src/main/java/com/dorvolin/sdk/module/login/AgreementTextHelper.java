/*
 * Builds the agreement sentence on a TextView: a prefix chosen by type, a clickable user-agreement
 * link, a connecting string resource, and a clickable privacy-policy link. Each link first reports
 * the click to the optional ProtocolCallback. It then opens its page in a ProtocolDialog when the
 * type is TYPE_FULL_VERSION, or otherwise in a WebViewFragment that replaces the current page of
 * the hosting BaseActivity. On the dialog path, the dialog's dismissal is also forwarded to the
 * same callback.
 */
package com.dorvolin.sdk.module.login;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.util.AppUrlHelper;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpannableUtil;
import com.dorvolin.sdk.widget.dialog.ProtocolDialog;
import com.dorvolin.sdk.widget.textview.LinkSpan;

/**
 * 用户协议与隐私政策文本辅助类
 */
public class AgreementTextHelper {

    /**
     * 显示[我已阅读并同意]
     */
    public static final int TYPE_CHECKED_AGREE = 1;
    /**
     * 显示[请阅读并同意]
     */
    public static final int TYPE_PLEASE_AGREE = 2;
    /**
     * 显示[您可以阅读完整版]，字号较小
     */
    public static final int TYPE_FULL_VERSION_SHORT = 3;
    /**
     * 显示[您可以阅读完整版]，协议以弹窗打开
     */
    public static final int TYPE_FULL_VERSION = 4;

    private ProtocolCallback callback;

    /**
     * The type sets both the prefix text and the size given to the two link spans, converted from
     * sp to pixels by DimenUtil. For example, TYPE_FULL_VERSION_SHORT shows "您可以阅读完整版" with links
     * at 12sp, while TYPE_CHECKED_AGREE uses 10sp. The callback may be null.
     */
    public static void setupAgreementText(final Activity activity, final TextView agreementText, final int type, final ProtocolCallback callback) {
        // This default of 14sp is kept by TYPE_PLEASE_AGREE and TYPE_FULL_VERSION, which do not
        // override it.
        int textSizeDp = 14;
        switch (type) {
            case TYPE_CHECKED_AGREE:
                agreementText.setText("我已阅读并同意");
                textSizeDp = 10;
                break;
            case TYPE_PLEASE_AGREE:
                agreementText.setText("请阅读并同意");
                break;
            case TYPE_FULL_VERSION_SHORT:
                agreementText.setText("您可以阅读完整版");
                textSizeDp = 12;
                break;
            case TYPE_FULL_VERSION:
                agreementText.setText("您可以阅读完整版");
                break;
            // An unknown type calls no setText, so the links are added after whatever the view
            // already shows, at 10sp.
            default:
                textSizeDp = 10;
                break;
        }
        Resources resources = activity.getResources();
        // The link label is looked up by resource name, so these names must exist in the host
        // app's strings.
        SpannableUtil.setLinkText(agreementText, ResourceUtils.getString(activity, "com_dorvolin_user_agreement2"),
                new LinkSpan(activity, new LinkSpan.ClickListener() {
                    @Override
                    public void onLinkClicked() {
                        // The notification is optional; the page opens whether or not a callback
                        // was given.
                        if (callback != null) {
                            callback.onUserAgreementClick();
                        }
                        // The type is captured by the listener, so the choice between dialog and
                        // web page is fixed when the text is built.
                        if (type == TYPE_FULL_VERSION) {
                            showProtocolDialog(activity, AppUrlHelper.getUserAgreementUrl(activity), callback);
                        } else {
                            openWebPage(activity, AppUrlHelper.getUserAgreementUrl(activity));
                        }
                    }
                }).setTextColor(resources.getColor(ResourceUtils.getColorId(activity, "com_dorvolin_color_protocol"))).setTextSize(DimenUtil.sp2px(activity, textSizeDp)));
        agreementText.append(ResourceUtils.getString(activity, "com_dorvolin_user_agreement3"));
        SpannableUtil.setLinkText(agreementText, ResourceUtils.getString(activity, "com_dorvolin_user_agreement4"),
                new LinkSpan(activity, new LinkSpan.ClickListener() {
                    @Override
                    public void onLinkClicked() {
                        if (callback != null) {
                            callback.onPrivacyClick();
                        }
                        if (type == TYPE_FULL_VERSION) {
                            showProtocolDialog(activity, AppUrlHelper.getPrivacyPolicyUrl(activity), callback);
                        } else {
                            openWebPage(activity, AppUrlHelper.getPrivacyPolicyUrl(activity));
                        }
                    }
                }).setTextColor(resources.getColor(ResourceUtils.getColorId(activity, "com_dorvolin_color_protocol"))).setTextSize(DimenUtil.sp2px(activity, textSizeDp)));
        // A transparent highlight keeps a tapped link from being drawn with the default highlight
        // background.
        agreementText.setHighlightColor(resources.getColor(android.R.color.transparent));
    }

    /**
     * The activity is cast to BaseActivity, so calling this from any other Activity throws
     * ClassCastException. The URL reaches the fragment through its EXTRA_URL argument.
     */
    private static void openWebPage(Activity activity, String url) {
        WebViewFragment f = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.EXTRA_URL, url);
        f.setArguments(bundle);
        ((BaseActivity) activity).replaceFragment(f, "webview_tag");
    }

    /**
     * The URL and display options travel as Bundle arguments under fixed keys. The dialog is shown
     * through the activity's framework fragment manager under the tag "ProtocolUpdate", and its
     * dismissal is passed on to the callback when one is set.
     */
    private static void showProtocolDialog(final Activity activity, String url, final ProtocolCallback callback) {
        ProtocolDialog dialog = new ProtocolDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("display_on_cutout", true);
        bundle.putBoolean("close_if_back_press", true);
        bundle.putBoolean("show_close_icon", true);
        dialog.setArguments(bundle);
        dialog.setOnDismissListener(new ProtocolDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        dialog.show(activity.getFragmentManager(), "ProtocolUpdate");
    }

    /**
     * onDismiss is called only from the dialog path, so callers using types other than
     * TYPE_FULL_VERSION never receive it.
     */
    public interface ProtocolCallback {

        /**
         * 点击了[用户协议]
         */
        void onUserAgreementClick();

        /**
         * 点击了[隐私政策]
         */
        void onPrivacyClick();

        /**
         * 协议弹窗消失
         */
        void onDismiss();

    }

}
