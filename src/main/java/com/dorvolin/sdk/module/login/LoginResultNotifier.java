/*
 * Final step of a login: it records a register or login statistic, sets the recharge flag and
 * timer from the response, then informs the host app through SdkCallbacks.eventCallback. A null
 * response falls back to pendingResponse, which PageContainerActivity stores before opening
 * real-name certification. The field is cleared after a full pass, so a stored response is
 * delivered only once.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;

import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.data.model.LoginInfo;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.util.Logger;

public class LoginResultNotifier {
    /**
     * 单例
     */
    private static volatile LoginResultNotifier instance;

    /**
     * 未完成的登录响应体
     */
    public static LoginResponse pendingResponse;

    private LoginResultNotifier() {

    }

    /**
     * Double-checked locking, which relies on the volatile field to publish the instance.
     */
    public static LoginResultNotifier getInstance() {
        if (instance == null) {
            synchronized (LoginResultNotifier.class) {
                if (instance == null) {
                    instance = new LoginResultNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 通知登录已经完成
     *
     * @param context   上下文
     * @param response  登录响应体
     * @param autoLogin 是否为自动登录
     */
    public void notifyLoginResult(Context context, LoginResponse response, boolean autoLogin) {
        // A null argument means "deliver the response stored earlier"; if nothing is stored, the
        // method only logs.
        if (response == null) {
            response = pendingResponse;
        }
        if (response == null) {
            Logger.error("notifyLoginResult response == null");
            return;
        }
        // A getFirstLogin of 1 is counted as a registration; any other value is counted as a
        // login.
        if (response.getFirstLogin() == 1) {
            //第一次登陆上报
            StatisticsUtil.onEvent(context, "注册");
        } else {
            StatisticsUtil.onEvent(context, "登录");
        }
        // Recharge is enabled only when getAdPayPost() equals 1, but the timer is started with the
        // response's interval either way.
        SdkManager.rechargeEnabled = (response.getAdPayPost()) == 1;
        SdkManager.getInstance().startRechargeTimer(response.getAdPayPostIntervalMinutes());

        // 通知第三方（接入方），登录成功
        if (SdkCallbacks.eventCallback != null) {
            LoginInfo info = new LoginInfo(response.getDataCode(), response.getToken(), response.getUserName(), response.getUserId(), response.getH5GameUrl(), response.getUnderage(), response.getAge(), response.getPlayTime());
            SdkCallbacks.eventCallback.onLoginSuccess(info);
            // Only a non-automatic login also reports an account change.
            if (!autoLogin) {
                SdkCallbacks.eventCallback.onAccountChanged();
            }
        }
        // The stored response is cleared even when no event callback is registered.
        pendingResponse = null;
    }

}
