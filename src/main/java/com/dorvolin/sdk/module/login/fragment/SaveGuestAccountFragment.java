/*
 * Shows a new guest account's name and password, then enters the game when the user taps the
 * button or when a five-second countdown ends, whichever comes first. prepareData reads the
 * LoginResponse from the fragment arguments under loginResponseKey, and initViews uses it, so
 * prepareData must have run before initViews.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.CountDownCallback;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.ImageSaver;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SmsCountDownTimer;

public class SaveGuestAccountFragment extends BaseFragment {
    /**
     * Argument key under which the caller must put a serializable LoginResponse.
     */
    public static String loginResponseKey = "loginResponse";
    private TextView accountText;
    private TextView pwdText;
    private Button enterButton;

    private String userName;
    private String userPwd;
    private SmsCountDownTimer countDownTimer;
    private LoginResponse loginResponse;

    @Override
    protected int getLayoutId() {
        setFlagEnabled(false);
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_save_guest_account");
    }

    @Override
    protected void initViews() {
        accountText = findView("tv_account");
        pwdText = findView("tv_pwd");
        enterButton = findView("btn_enter");

        accountText.setText("账号：" + loginResponse.getUserName());
        pwdText.setText("密码：" + loginResponse.getPassword());

        // The button text is a format string that takes the seconds left. It starts at 5, and each
        // tick shows the whole seconds remaining; for example, 3999 ms shows 3.
        enterButton.setText(String.format(ResourceUtils.getString(getContext(), "com_dorvolin_enter_game"), 5));

        countDownTimer = new SmsCountDownTimer(getContext(), 5 * 1000, 1000, new CountDownCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                enterButton.setText(String.format(ResourceUtils.getString(getContext(), "com_dorvolin_enter_game"), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                enterGame();
            }
        });

        countDownTimer.start();

    }

    @Override
    protected void prepareData() {
        loginResponse = (LoginResponse) getArguments().getSerializable(loginResponseKey);
        userName = loginResponse.getUserName();
        userPwd = loginResponse.getPassword();
    }

    @Override
    protected void initListeners() {
        enterButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "游客账号保存";
    }

    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            enterGame();
        }
    }

    /**
     * 进入游戏场景
     */
    private void enterGame() {
        // Cancelling and clearing the timer stops a pending finish from entering the game a second
        // time after a button tap.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The activity may be gone by the time the timer finishes. Past this check, the cast
        // assumes the host is a PageContainerActivity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ImageSaver.saveView(getActivity(), mView);
        ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the page is destroyed before entering the game, so onFinish
        // cannot run against a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
