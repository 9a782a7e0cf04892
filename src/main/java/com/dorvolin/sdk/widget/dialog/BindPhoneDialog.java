/*
 * Full-screen dialog for binding a phone number with an SMS code, then fetching and claiming the
 * bind-phone gift. Sending a code validates the number, calls LoginManager.sendSmsCode and, on
 * success, starts a 60-second countdown that disables the send button. Submitting validates the
 * number and code, calls bindPhone, and on success fetches the gift and logs the bind through
 * OrderRequester. When the layout has a gift detail view, the gift text and claim button are shown
 * and giftBound opens the claim path, which copies the code from claimGift to the clipboard.
 * Without that view the dialog toasts and closes.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.CountDownCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.GiftCodeResponse;
import com.dorvolin.sdk.api.response.GiftResponse;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SmsCountDownTimer;
import com.dorvolin.sdk.util.SpannableUtil;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.textview.LinkSpan;

public class BindPhoneDialog extends BaseDialog {

    /**
     * 关闭
     */
    private View closeView;
    /**
     * 电话输入
     */
    private EditText phoneEdit;
    /**
     * 验证码输入
     */
    private EditText vercodeEdit;

    /**
     * 验证码发送按钮
     */
    private TextView sendCodeView;
    /**
     * 倒计时
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * 提交按钮
     */
    private Button commitButton;

    /**
     * Looked up by id in initView and wired only when the layout contains it. It is made visible
     * once a gift has been fetched.
     */
    private Button giftCodeButton;

    /**
     * Whether giftDetailText is present decides which of the two gift-success paths runs.
     */
    private TextView tipsText,giftDetailText;

    //礼包是否已经绑定
    private boolean giftBound = false;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_bind_phone"), null);
        getWindow().setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // MATCH_PARENT on both sides makes the dialog window fill the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        closeView = view.findViewById(ResourceUtils.getViewId(mActivity, "tv_close"));
        phoneEdit = view.findViewById(ResourceUtils.getViewId(mActivity, "et_phone"));
        vercodeEdit = view.findViewById(ResourceUtils.getViewId(mActivity, "et_vercode"));

        sendCodeView = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_vercode"));

        commitButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_commit"));

        tipsText = view.findViewById(ResourceUtils.getViewId(mActivity, "tv_tips"));

        giftCodeButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_gift_code"));

        giftDetailText = view.findViewById(ResourceUtils.getViewId(mActivity, "tv_gift_detail"));
        // getColor returns a packed ARGB int, e.g. 0xFF3388FF, which toHexString turns into
        // "ff3388ff". With the "#" prefix added below, it becomes an 8-digit ARGB color string.
        int color = mActivity.getResources().getColor(ResourceUtils.getColorId(mActivity , "com_dorvolin_color_bind"));
        String colorStr = Integer.toHexString(color);

        // No listener is passed in. The span styles its range as 12dp text, not bold, not
        // underlined, in the bind color.
        LinkSpan span = new LinkSpan(mActivity, null)
                .setTextSize(DimenUtil.dip2px(mActivity, 12))
                .setFakeBold(false)
                .setUnderline(false)
                .setTextColor(color);
        // These are character offsets into the tips string: 8 to 12 get the link span, and 21 to
        // 25 get the color span at size 12. The string resource must be long enough for both
        // ranges.
        SpannableString spannableString = SpannableUtil.applyColorSpan(SpannableUtil.applyLinkSpan(tipsText, ResourceUtils.getString(mActivity, "com_dorvolin_bind_phone_tips"), 8, 12, span), 21, 25,
                "#" + colorStr, 12, false);
        tipsText.setText(spannableString);

    }

    @Override
    protected void bindEvents() {

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // An invalid number stops here with a toast, and no request is sent.
                if (!PhoneUtils.isValidPhone(mActivity, phone)) {
                    ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_phone_error"));
                    return;
                }
                // The bind-phone verification code is requested through sendSmsCode with the
                // "bind_phone" type.
                LoginManager.getInstance().sendSmsCode(mActivity, phone, "bind_phone", new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse response) {
                        // send success
                        ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_send_vercdoe"));
                        // Total 60000 ms with 1000 ms ticks. onTick shows whole seconds left by
                        // integer division, e.g. 59400 ms becomes "59s".
                        countDownTimer = new SmsCountDownTimer(mActivity, 60 * 1000, 1000, new CountDownCallback() {
                            @Override
                            public void onStart() {
                                // Disabling the button blocks a second send until onFinish enables
                                // it again.
                                sendCodeView.setEnabled(false);
                                sendCodeView.setText("60s");
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                sendCodeView.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                sendCodeView.setEnabled(true);
                                sendCodeView.setText(ResourceUtils.getString(mActivity, "com_dorvolin_btn_vercode"));
                            }
                        });
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showActivityToast(mActivity, message);
                    }
                });
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before validation, so surrounding spaces are ignored.
                String phone = phoneEdit.getText().toString().trim();
                if (!PhoneUtils.isValidPhone(mActivity, phone)) {
                    ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_phone_error"));
                    return;
                }
                String vercode = vercodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(vercode)) {
                    ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_vercode_error"));
                    return;
                }
                // On error the dialog stays as it is and shows no message.
                LoginManager.getInstance().bindPhone(mActivity, phone, vercode, new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse response) {
                        if (giftDetailText !=null){
                            ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_bind_phone_success"));
                        }

                        // The gift fetch starts only after a successful bind. The SDK log below is
                        // sent right away, without waiting for the fetch.
                        LoginManager.getInstance().fetchBindPhoneGift(mActivity, new AuthCallback() {
                            @Override
                            public void onAuthResult(BaseResponse response) {
                                // The response is cast to GiftResponse, so fetchBindPhoneGift must
                                // deliver that type.
                                GiftResponse giftResponse = (GiftResponse) response;
                                String content = giftResponse.getContent();
                                if (giftDetailText!=null){
                                    // Empty content keeps the existing detail text, but the claim
                                    // button is still shown.
                                    if (!TextUtils.isEmpty(content)){
                                        giftDetailText.setText(content);
                                        giftDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                    }
                                    giftCodeButton.setVisibility(View.VISIBLE);
                                    // giftBound is set only after fetchBindPhoneGift succeeds. Until
                                    // then, claiming the gift is refused with a toast.
                                    giftBound = true;
                                }else {
                                    // Without a detail view, the gift is reported by toast only
                                    // and the dialog closes.
                                    ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_get_gift_success"));
                                    dismiss();
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Only a failed fetch shows a message; the phone is already bound
                                // at this point.
                                ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_get_gift_fail"));
                            }
                        });
                        OrderRequester.getInstance().addSdkLog(mActivity, "bind_phone");
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The claim listener is attached only if the layout has the gift code button.
        if (giftCodeButton !=null){
            giftCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A press before a gift has been fetched, including before binding, only shows
                    // the not-bound toast.
                    if (!giftBound){
                        ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_not_bind_phone"));
                        return;
                    }
                    LoginManager.getInstance().claimGift(mActivity, new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse response) {
                            // The code from claimGift is copied to the clipboard and the user is
                            // told by toast. Claim errors produce no message.
                            GiftCodeResponse gift = (GiftCodeResponse) response;

                            ClipboardUtil.copyToClipboard(mActivity, gift.getGiftCode());
                            ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_toast_gift_code"));
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                }
            });
        }

    }
}
