/*
 * Identity form shown inside CertificationActivity or PayActivity. Submit checks that the name is
 * not blank and that the ID number passes PhoneUtils.isValidIdCard, then sends both to
 * LoginManager. On success it saves the age and play-time data, updates or removes the trial
 * overlay and resets the manager's shown flags. It then either resumes payment or reports through
 * the activity's static callback and finishes. What closing does depends on the force and recharge
 * flags read from the arguments.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvolin.sdk.api.response.AgeVerificationResponse;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.data.model.VerifyResult;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.countdown.FloatCountdown;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.ToastUtils;

public class CertificationFragement extends BaseFragment {

    private EditText nameEdit;
    private EditText idCardEdit;
    private Button confirmButton;
    private View closeView;
    private boolean isForce = false;
    private boolean isRecharge = false;
    private boolean isLogin = false;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_certificaition");
    }

    @Override
    protected void initViews() {
        nameEdit = findView("et_name");
        idCardEdit = findView("et_idcard");
        confirmButton = findView("btn_commit");
        closeView = findView("tv_close");
        // Close is shown even when verification is forced; the click handler decides what closing
        // means.
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void prepareData() {
        // 根据Activity传递的参数初始化界面
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave both flags false, which makes closing a plain cancel.
            isForce = bundle.getBoolean("is_force");
            isRecharge = bundle.getBoolean("is_recharge");
        }
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }

    @Override
    public void onClick(View view) {
        if (view == closeView) {
            // Forced and triggered by recharge only finishes; forced from any other trigger logs
            // out first.
            if (isForce) {
                if(isRecharge){
                    finishActivity();
                }else {
                    ((CertificationActivity)getActivity()).setLogoutHandled(true);
                    SdkEntry.getInstance().logout(getActivity());
                    finishActivity();
                }
            } else {
                // Not forced: in a payment screen the payment continues; in the verification
                // screen the callback, if set, gets a cancellation failure and the screen closes.
                if (getActivity() instanceof PayActivity) {
                    ((PayActivity) getActivity()).startPaymentFromIntent();
                } else if (getActivity() instanceof CertificationActivity) {
                    if (((CertificationActivity) getActivity()).getVerifyIdCardCallback() != null) {
                        ((CertificationActivity) getActivity()).getVerifyIdCardCallback().onFail("取消实名认证");
                    } else {
                        Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                    }
                    finishActivity();
                }
            }
        } else if (view == confirmButton) {
            // 认证提交
            final String name = nameEdit.getText().toString().trim();
            final String cardId = idCardEdit.getText().toString().trim();
            // Both inputs were trimmed, so a name of only spaces counts as empty; each failed
            // check shows a toast and sends no request.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_name_empty"));
                return;
            }
            if (!PhoneUtils.isValidIdCard(getContext(), cardId)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_idcard_num_error"));
                return;
            }
            LoginManager.getInstance().verifyIdCard(getContext(), name, cardId, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse response) {
                    AgeVerificationResponse verifyResponse = (AgeVerificationResponse) response;
                    SpUtil.saveVerifyInfo(getContext(), verifyResponse.getAge(), verifyResponse.getUnderage(),
                            verifyResponse.getIsVerified(), verifyResponse.getPlayTime());
                    // -1 and 0 both remove the overlay; any other value, e.g. 45, becomes the
                    // overlay's count with verify status 0, which has no effect when no overlay is
                    // shown.
                    if (verifyResponse.getPlayTime() == -1 || verifyResponse.getPlayTime() == 0) {
                        // 可玩时间为-1或0时，隐藏浮窗
                        FloatCountdown.getInstance().dismiss();
                    } else {
                        // 更新浮窗倒计时
                        FloatCountdown.getInstance().updateCountdown(verifyResponse.getPlayTime(), 0);
                    }
                    AntiAddictionManager.getInstance().resetShownFlags();
                    // Mirrors the cancel path: payment resumes, or the callback gets a
                    // VerifyResult built from the same response fields and the screen finishes.
                    if (getActivity() instanceof PayActivity) {
                        ((PayActivity) getActivity()).startPaymentFromIntent();
                    } else if (getActivity() instanceof CertificationActivity) {
                        if (((CertificationActivity) getActivity()).getVerifyIdCardCallback() != null) {
                            ((CertificationActivity) getActivity()).getVerifyIdCardCallback().onSuccess(
                                    new VerifyResult(verifyResponse.getIsVerified(), verifyResponse.getAge(),
                                            verifyResponse.getUnderage(),verifyResponse.getPlayTime()));
                        } else {
                            Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                        }
                        finishActivity();
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }
}
