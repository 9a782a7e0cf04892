package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

/** What a channel SDK reports back to SSWLSdkApiImpl. A null PayResult means paid. */
public interface SdkCallback {
    void onInitSuccess();

    void onInitFail(String errorMsg);

    void onLoginSuccess(LoginData loginData);

    void onLoginFail(String errorMsg);

    void onLogout(boolean autoShowLogin);

    void onChannelExit();

    void onGameExit();

    /**
     * Check payResult for null before reading it, since null stands for a completed payment.
     */
    void onPayResult(PayResult payResult);

    void onPayFail(String errorMsg);
}
