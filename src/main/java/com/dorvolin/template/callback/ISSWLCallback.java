package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

/** The game's callback, given to SSWLSdkApi.init. */
public interface ISSWLCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String msg);

    void onLogout(boolean autoShowLogin);

    void onChannelExit();

    void onGameExit();

    /**
     * Success carries no order details, and failure carries only a message.
     */
    void onPaySuccess();

    void onPayFail(String msg);
}
