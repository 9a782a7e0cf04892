/*
 * Handles phone-number login with an SMS code. The send button validates the number, asks
 * LoginManager to send the code and, on success, starts a 60 s countdown that disables the button.
 * The login button validates the number and a non-empty code, routes through UserAgreementFragment
 * when the agreement box is unchecked, and then calls loginPhoneCode. A countdown still running
 * when the view is destroyed is saved to SpUtil with its remaining time, save time and phone
 * number. prepareData reads these back, and initListeners resumes the countdown on the next visit.
 * Arguments or a stored preference decide whether the account-register and account-login links
 * show.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.CountDownCallback;
import com.dorvolin.sdk.module.login.AgreementTextHelper;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SmsCountDownTimer;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;

/**
 * Also links to the account login and account registration pages and can send a back press to its
 * activity.
 */
public class PhoneLoginFragment extends BaseFragment {

    private EditText phoneEditText;
    private EditText vercodeEditText;
    private TextView sendVercodeView;
    private Button loginButton;
    private CheckBox protocolCheckBox;
    private TextView accountRegisterView;
    private TextView termTextView;
    /**
     * Mirrors the agreement checkbox; it starts false for each new fragment, and every change is
     * written to the "is_check_protocol" preference.
     */
    private boolean protocolChecked;
    private LinearLayout termLayout;
    private TextView accountLoginView;
    /**
     * The most recently started countdown, either resumed or started by a successful send;
     * onDestroyView saves what is left of it.
     */
    private SmsCountDownTimer vercodeTimer;
    /**
     * Remaining milliseconds of the countdown as saved by onDestroyView.
     */
    private Long leftTime;
    /**
     * Wall-clock time at which leftTime was saved, used to subtract the time spent away.
     */
    private Long saveTime;
    /**
     * Loaded only while the saved countdown has more than one second left, so the number that
     * received the code is prefilled.
     */
    private String savedPhone;
    private View backView;
    /**
     * Defaults to 0, which is View.VISIBLE, unless setBackViewVisibility set it before initViews.
     */
    private int backViewVisibility;
    /**
     * Argument key; false hides the account-register link.
     */
    public static final String KEY_SHOW_QUICK_REGISTER = "show_quick_register";
    private boolean showQuickRegister;
    /**
     * Argument key; false hides the account-login link.
     */
    public static final String KEY_SHOW_ACCOUNT_LOGIN = "show_account_login";
    private boolean showAccountLogin;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_phone_login");
    }

    @Override
    protected void initViews() {
        phoneEditText = findView("et_phone");
        vercodeEditText = findView("et_vercode");
        sendVercodeView = findView("tv_send_vercode");
        loginButton = findView("btn_login");
        protocolCheckBox = findView("cb_term");
        termTextView = findView("tv_term");
        accountRegisterView = findView("tv_go_account_register");
        accountLoginView = findView("tv_go_account_login");
        backView = findView("tv_back");
        termLayout = findView("ll_term");

        // INVISIBLE keeps the link's space in the layout; the register link needs both the config
        // switch and the argument.
        if (!SswlConfigLoader.isShowAccountRegister() || !showQuickRegister) {
            accountRegisterView.setVisibility(View.INVISIBLE);
        }
        if (!showAccountLogin) {
            accountLoginView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditText.setText(savedPhone);
        }

        backView.setVisibility(backViewVisibility);
    }

    @Override
    protected void prepareData() {
        // Example: 45000 ms saved at time T and reopened at T+20000 leaves 25000 ms, over 1000, so
        // the phone is restored; reopened at T+50000 it is -5000 and the saved phone is cleared.
        leftTime = SpUtil.getLong(getContext(), "vercode_left_time");
        saveTime = SpUtil.getLong(getContext(), "vercode_save_time");
        long diffTime = System.currentTimeMillis() - saveTime;
        long definiteLeftTime = leftTime - diffTime;
        if (definiteLeftTime > 1000) {
            savedPhone = SpUtil.getString(getContext(), "vercode_phone_num");
        } else {
            SpUtil.putString(getContext(), "vercode_phone_num", "");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist but lack a key, that link defaults to shown.
            showQuickRegister = bundle.getBoolean(KEY_SHOW_QUICK_REGISTER, true);
            showAccountLogin = bundle.getBoolean(KEY_SHOW_ACCOUNT_LOGIN, true);
        } else {
            // Without arguments, quick register is always allowed and account-login visibility
            // comes from the stored "is_show_account_login" flag, default true.
            SharedPreferences sharedPreferences = SpUtil.getPrefs(getContext());
            showQuickRegister = true;
            showAccountLogin = sharedPreferences.getBoolean("is_show_account_login", true);
        }
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        sendVercodeView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
        accountRegisterView.setOnClickListener(this);
        backView.setOnClickListener(this);
        termLayout.setOnClickListener(this);

        // 上次发送验证码的倒计时未结束则继续倒计时
        long diffTime = System.currentTimeMillis() - saveTime;
        // Recomputed with the current time, using the leftTime and saveTime read in prepareData.
        long definiteLeftTime = leftTime - diffTime;
        if (definiteLeftTime > 1000) {
            // Resumes with the remaining milliseconds and a 1 s tick; onStart shows whole seconds,
            // so 25400 ms displays "25s".
            vercodeTimer = new SmsCountDownTimer(getContext(), definiteLeftTime, 1000, new CountDownCallback() {
                @Override
                public void onStart() {
                    sendVercodeView.setEnabled(false);
                    sendVercodeView.setText(definiteLeftTime / 1000 + "s");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVercodeView.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVercodeView.setEnabled(true);
                    sendVercodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_get_vercode"));
                    // Once the resumed countdown ends, the saved phone is cleared so a later visit
                    // does not prefill it.
                    SpUtil.putString(getContext(), "vercode_phone_num", "");
                }
            });
            vercodeTimer.start();
        } else {
            // No countdown is running, so any saved phone number is dropped.
            SpUtil.putString(getContext(), "vercode_phone_num", "");
        }

        termTextView.setOnClickListener(this);
        // Builds the agreement text in termTextView using the checked-agree style.
        AgreementTextHelper.setupAgreementText(getActivity(), termTextView, AgreementTextHelper.TYPE_CHECKED_AGREE, null);
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolChecked = isChecked;
                // commit writes the preference synchronously on each toggle.
                SpUtil.getPrefs(getContext()).edit().putBoolean("is_check_protocol", protocolChecked).commit();
            }
        });
    }

    @Override
    public String getPageName() {
        return "手机登录";
    }

    @Override
    public void onClick(View v) {
        if (v == sendVercodeView) {
            String phone = phoneEditText.getText().toString().trim();
            // The same PhoneUtils check guards both sending and logging in.
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
                return;
            }
            // Sends the SMS code through sendSmsCode with the "phone_login" scene. The 60 s
            // countdown starts only after the send succeeds.
            LoginManager.getInstance().sendSmsCode(getContext(), phone, "phone_login", new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse response) {
                    ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));
                    // A new 60000 ms countdown with 1 s ticks; unlike the resumed one, its
                    // onFinish leaves the saved phone preference alone.
                    vercodeTimer = new SmsCountDownTimer(getContext(), 60000, 1000, new CountDownCallback() {
                        @Override
                        public void onStart() {
                            sendVercodeView.setEnabled(false);
                            sendVercodeView.setText("60s");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendVercodeView.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            sendVercodeView.setEnabled(true);
                            sendVercodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_get_vercode"));
                        }
                    });
                    vercodeTimer.start();
                }

                @Override
                public void onError(int errCode, String msg) {
                    // Shows the message received with the error.
                    ToastUtils.showActivityToast(getContext(), msg);
                }
            });
        } else if (v == loginButton) {
            String phone = phoneEditText.getText().toString().trim();
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
                return;
            }
            String vercode = vercodeEditText.getText().toString().trim();
            // Any non-empty code passes here; its format is left to the server.
            if (TextUtils.isEmpty(vercode)) {
                ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                return;
            }

            // Login is held back until the agreement is accepted in UserAgreementFragment.
            if (!protocolChecked) {
                UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
                userAgreementFragment.setListener(new UserAgreementFragment.UserAgreementListener() {
                    @Override
                    public void onConfirm() {
                        // The assignment sets the field to true and passes true to the checkbox,
                        // whose listener also stores it in preferences.
                        protocolCheckBox.setChecked(protocolChecked = true);
                        // Uses the phone and code read when the login button was pressed.
                        loginWithPhone(phone, vercode);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                startFragment(userAgreementFragment, "user_agreement_tag");
                return;
            }

            loginWithPhone(phone, vercode);
        } else if (v == accountLoginView) {
            AccountLoginFragment fragment = new AccountLoginFragment();
            startFragment(fragment, "account_login_tag");
        } else if (v == accountRegisterView) {
            AccountRegisterFragment fragment = new AccountRegisterFragment();
            startFragment(fragment, "account_register_tag");
        } else if (v == backView) {
            // Forwards the back press to the hosting activity.
            pressBackOnActivity();
        } else if (v == termTextView) {
            // Flips the flag and the checkbox together; the checkbox listener then saves the new
            // value.
            protocolCheckBox.setChecked(protocolChecked = !protocolChecked);
        }
    }

    /**
     * The response is cast to LoginResponse, and its user name and password are passed to the host
     * activity with false.
     */
    private void loginWithPhone(String phone, String vercode) {
        LoginManager.getInstance().loginPhoneCode(getContext(), phone, vercode, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse response) {
                LoginResponse loginResponse = (LoginResponse) response;
                // Skips the hand-off when the activity is gone or finishing by the time the
                // callback arrives.
                if (getActivity() != null  && !getActivity().isFinishing()) {
                    ((PageContainerActivity)getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                }
            }

            // HttpRequest has already toasted the server's message; the fields are kept.
            @Override
            public void onError(int errCode, String msg) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 保存剩余倒计时，下次进入页面时继续
        if (vercodeTimer != null) {
            // The timer is stopped whether or not its remaining time is saved.
            vercodeTimer.cancel();
            // With a second or less left nothing is written, and the preferences keep whatever
            // values they held.
            if (vercodeTimer.getRemainingTime() <= 1000) {
                return;
            }

            // Example: 42000 ms left is saved with the current time, and prepareData later
            // subtracts the time away from it.
            SpUtil.putLong(getContext(), "vercode_left_time", vercodeTimer.getRemainingTime());
            SpUtil.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());
            String phone = phoneEditText.getText().toString().trim();
            // An empty field writes nothing, so any earlier saved number stays.
            if (!TextUtils.isEmpty(phone)) {
                SpUtil.putString(getContext(), "vercode_phone_num", phone);
            }
        }
    }

    /**
     * Read once in initViews, so it only affects the back view when called before the views are
     * set up.
     */
    public void setBackViewVisibility(int backViewVisibility) {
        this.backViewVisibility = backViewVisibility;
    }
}
