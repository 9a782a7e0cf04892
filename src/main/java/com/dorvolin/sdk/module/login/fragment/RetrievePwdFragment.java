/*
 * Resets a password by SMS code: the user enters a phone number, requests a code, then submits the
 * code with a new password. On success the account and new password are stored and account login
 * opens with the account prefilled. A 60-second resend countdown survives leaving the page.
 * onDestroyView stores the remaining time, the moment it was stored, the phone and the user name
 * in SpUtil; prepareData reads them back, and initListeners restarts the timer for whatever time
 * is left. An online-service link is shown when the fetched contact info has a QR image or a URL.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.api.response.AccountResponse;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.KefuResponse;
import com.dorvolin.sdk.api.response.UsernameResponse;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.CountDownCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SmsCountDownTimer;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.dialog.WechatQrDialog;

/**
 * @description 找回密码界面[短信验证码]
 */
public class RetrievePwdFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText vercodeEdit;
    private TextView sendVercodeText;
    private Button resetPwdButton;
    private TextView onlineServiceText;

    private View backView;
    private EditText newPwdEdit;

    private KefuResponse kefuInfo;
    private SmsCountDownTimer countDownTimer;
    /**
     * Milliseconds left on the resend countdown when the page was last destroyed, read back in
     * prepareData. It pairs with vercodeSaveTime, the wall-clock time of that save.
     */
    private Long vercodeLeftTime;
    private Long vercodeSaveTime;
    /**
     * Restored only while a saved countdown still has more than one second left.
     */
    private String phoneNum;
    /**
     * User name returned by the send-code request; it is stored with the countdown so it can be
     * restored along with the phone.
     */
    private String userName;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_retrieve_pwd");
    }

    @Override
    protected void initViews() {

        phoneEdit = findView("et_phone");
        vercodeEdit = findView("et_vercode");
        newPwdEdit = findView("et_new_pwd");
        sendVercodeText = findView("tv_send_vercode");
        resetPwdButton = findView("btn_reset_pwd");
        onlineServiceText = findView("tv_online_service");
        backView = findView("tv_back");
        // phoneNum is set only when prepareData restored a countdown that was still running.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }

    }

    @Override
    protected void prepareData() {
        vercodeLeftTime = SpUtil.getLong(getContext(), "vercode_left_time");
        vercodeSaveTime = SpUtil.getLong(getContext(), "vercode_save_time");
        // Time elapsed since the countdown was saved. Example: 40000 ms left, saved 15000 ms ago,
        // leaves 25000 ms, so the phone and user name are restored; with 1000 ms or less left they
        // are cleared instead.
        long between = (System.currentTimeMillis() - vercodeSaveTime);
        if (((vercodeLeftTime - between) > 1000)) {
            phoneNum = SpUtil.getString(getContext(), "vercode_phone_num");
            userName = SpUtil.getString(getContext(), "vercode_user_name");
        } else {
            SpUtil.putString(getContext(), "vercode_phone_num", "");
            SpUtil.putString(getContext(), "vercode_user_name", "");
        }

        // 获取联系方式
        LoginManager.getInstance().fetchKefuInfo(getContext(), new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse authResult) {
                kefuInfo = (KefuResponse) authResult;
                // The link is hidden when the contact info has neither a URL nor a QR path.
                if (TextUtils.isEmpty(kefuInfo.getKefuUrl()) && TextUtils.isEmpty(kefuInfo.getKefuQr())) {
                    onlineServiceText.setVisibility(View.GONE);
                } else {
                    onlineServiceText.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(kefuInfo.getKefuQr())) {
                    // Loads the QR image into Glide's cache ahead of time, so the dialog can show
                    // it without waiting; the path is appended to the static host.
                    Glide.with(getActivity())
                            .load(DomainConfig.staticApiHost + kefuInfo.getKefuQr())
                            .preload();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected void initListeners() {

        resetPwdButton.setOnClickListener(this);
        sendVercodeText.setOnClickListener(this);
        onlineServiceText.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The elapsed time is recomputed here rather than reused, and it needs the two Long values
        // loaded by prepareData. Continuing the example, 25000 ms left starts the timer at 25000
        // and shows "25s", with the send text disabled until the timer finishes.
        long between = (System.currentTimeMillis() - vercodeSaveTime);
        if ((vercodeLeftTime - between) > 1000) {
            long remaining = vercodeLeftTime - between;
            countDownTimer = new SmsCountDownTimer(getContext(), remaining, 1000, new CountDownCallback() {
                @Override
                public void onStart() {
                    sendVercodeText.setEnabled(false);
                    sendVercodeText.setText(remaining / 1000 + "s");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVercodeText.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVercodeText.setEnabled(true);
                    sendVercodeText.setText(ResourceUtils.getString(getContext(), "com_dorvolin_btn_vercode"));
                    // Clears the stored phone number once the countdown ends, so a later visit
                    // does not prefill it.
                    SpUtil.putString(getContext(), "vercode_phone_num", "");
                }
            });
            countDownTimer.start();
        } else {
            SpUtil.putString(getContext(), "vercode_phone_num", "");
        }
    }

    @Override
    public String getPageName() {
        return "找回密码-手机号验证码";
    }

    @Override
    public void onClick(View v) {
        if (v == sendVercodeText) {
            String phone = phoneEdit.getText().toString().trim();
            // The phone is checked before any request is made; an invalid number only shows a
            // toast.
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
                return;
            }
            // 发送验证码
            LoginManager.getInstance().sendVerifyCode(getContext(), phone, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse authResult) {
                    UsernameResponse result = (UsernameResponse) authResult;
                    // Kept so onDestroyView can save it alongside a running countdown.
                    userName = result.getUserName();
                    ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));
                    // Each successful send starts a fresh 60-second countdown, and the send text
                    // stays disabled until it ends.
                    countDownTimer = new SmsCountDownTimer(getContext(), 60000, 1000, new CountDownCallback() {
                        @Override
                        public void onStart() {
                            sendVercodeText.setEnabled(false);
                            sendVercodeText.setText("60s");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.e("验证码：" + millisUntilFinished);
                            sendVercodeText.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            sendVercodeText.setEnabled(true);
                            sendVercodeText.setText(ResourceUtils.getString(getContext(), "com_dorvolin_btn_vercode"));
                        }
                    });
                    countDownTimer.start();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.showActivityToast(getContext(), errorMsg);
                }
            });

        } else if (v == resetPwdButton) {
            String phone = phoneEdit.getText().toString().trim();
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
                return;
            }

            String vercode = vercodeEdit.getText().toString().trim();
            // Phone, code and new password are checked in that order; the first one that is
            // missing or invalid stops the request with its own toast.
            if (TextUtils.isEmpty(vercode)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                return;
            }

            final String newPwd = newPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
                return;
            }

            LoginManager.getInstance().editPassword(getContext(), phone, vercode, newPwd,
                    new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse authResult) {
                            AccountResponse result = (AccountResponse) authResult;
                            // The new password is stored with AccountKeys only when the response
                            // names an account.
                            if (!TextUtils.isEmpty(result.getAccount()) && !TextUtils.isEmpty(newPwd)) {
                                // 存储用户名、密码
                                AccountKeys.saveAccount(getContext(),  result.getAccount(), newPwd);
                            }

                            ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_change_pwd_success"));


                            AccountLoginFragment fragment = new AccountLoginFragment();

                            Bundle bundle = new Bundle();
                            bundle.putString("user_name", result.getAccount());
                            fragment.setFlagEnabled(false);
                            fragment.setArguments(bundle);
                            startFragmentWithBackStack(fragment, "account_login_tag", false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
        } else if (v == onlineServiceText) { // 在线客服
            // Contact info arrives asynchronously, so until it does the tap does nothing. A QR
            // code is used before the URL, and a toast is shown when neither exists.
            if (kefuInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(kefuInfo.getKefuQr())) {
                new WechatQrDialog(getActivity(), DomainConfig.staticApiHost + kefuInfo.getKefuQr()).show();
                return;
            }
            if (!TextUtils.isEmpty(kefuInfo.getKefuUrl())) {
                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.EXTRA_URL, kefuInfo.getKefuUrl());
                fragment.setArguments(bundle);
                startFragment(fragment, "webview_tag");
            } else {
                ToastUtils.showToast("在线客服在维护中");
            }
        } else if (v == backView) {     // 返回键
            pressBackOnActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled first, and its remaining time then decides whether state is
        // saved. With more than one second left, the remaining time, the current time, the phone
        // in the field and the user name are stored for prepareData to pick up on the next visit.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTimer != null && (countDownTimer.getRemainingTime() > 1000)) {
            SpUtil.putLong(getContext(), "vercode_left_time", countDownTimer.getRemainingTime());
            SpUtil.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());
            String phone = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                SpUtil.putString(getContext(), "vercode_phone_num", phone);
            }
            if (!TextUtils.isEmpty(userName)) {
                SpUtil.putString(getContext(), "vercode_user_name", userName);
            }
        }
    }

}
