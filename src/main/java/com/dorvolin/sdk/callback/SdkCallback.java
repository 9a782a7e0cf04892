package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.data.model.LoginInfo;

/** What the SDK reports to the game through SdkEntry.init. */
public interface SdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(String msg);

    void onSwitchAccount();

    void onExit();

    /**
     * Carries no details; a failure brings its message through onPayFail.
     */
    void onPaySuccess();

    void onPayFail(String msg);
}
