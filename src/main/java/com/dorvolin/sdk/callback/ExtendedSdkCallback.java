package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.data.model.LoginInfo;
import com.dorvolin.sdk.data.model.PayCloseEvent;

/** The SDK's inner events (SdkCallbacks.eventCallback), implemented by SdkEntry. */
public interface ExtendedSdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(String msg);

    void onSwitchAccount();

    void onExit();

    /**
     * The event carries the order number and whether its result should be queried.
     */
    void onPayResult(PayCloseEvent event);

    void onPayFail(String msg);

    /** After a login shown to the user: float windows, notices and the other after-login work. */
    void onAccountChanged();
}
