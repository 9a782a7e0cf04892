/*
 * Reports app launch, app exit, registration, payment, role creation and level-up to GismSDK. A
 * flag set by initApplication from SswlConfigLoader gates every report. initApplication must run
 * first, after appId, appName and channelId are assigned, because it copies them into the
 * GismConfig. Those fields are read again for each posted payload. Error handling differs by
 * method. initApplication and onLogin catch Exception and log it, and initApplication also clears
 * the flag. The other methods let exceptions reach the caller.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Gism reporting. Each method does nothing until init succeeds. Most methods also post a custom
 * event whose "aid" key carries appId, so the payload has the same shape as in AppLogReporter.
 */
public class GismReporter {
    public static String appId;
    public static String appName;
    public static String channelId;

    /**
     * Stays false when the loader declines or when GismSDK.init throws an Exception, which turns
     * every other method into a no-op.
     */
    private static boolean enabled = false;

    public static void initApplication(Application application) {
        enabled = SswlConfigLoader.initUcSdk(application.getApplicationContext());
        if (enabled) {
            try {
                // GismSDK.debug() is called only in debug builds of the Logger flag, and before
                // init.
                if (Logger.isDebug) {
                    GismSDK.debug();
                }

                // The config takes the static fields as they are at this moment. Later changes to
                // them reach only the posted payloads, not the SDK.
                GismSDK.init(GismConfig.newBuilder(application)
                        .appID(appId)
                        .appName(appName)
                        .appChannel(channelId)
                        .build()
                );

                Map<String, Object> map = new HashMap<>();
                map.put("appName", appName);
                map.put("channel", channelId);
                map.put("aid", appId);
                OrderRequester.getInstance().postCustomEvent(application, "uc_init", map);
                Logger.logInfo("UC汇川初始化成功");
            } catch (Exception e) {
                // Clearing the flag stops later methods from calling GismSDK after a failed init.
                enabled = false;
                Logger.e("init uc_sdk error:" + e.getMessage());
            }
        }
    }

    /**
     * Each call sends a launch event and a "uc_launchApp" payload, so calling it from several
     * activities reports several launches.
     */
    public static void initActivity(Context context) {
        if (enabled) {
            Logger.logInfo("UC汇川上报启动App");
            GismSDK.onLaunchApp();

            Map<String, Object> map = new HashMap<>();
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "uc_launchApp", map);
        }
    }

    public static void onExit(Context context) {
        if (enabled) {
            Logger.logInfo("UC汇川上报退出App");
            GismSDK.onExitApp();

            Map<String, Object> map = new HashMap<>();
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "uc_exitApp", map);
        }
    }

    public static void onLogin(Context context, String registerMethod, boolean isSuccess) {
        if (enabled) {
            // The SDK event and the custom event share one try block, so if onEvent throws, the
            // "uc_register" payload is not posted.
            try {
                Logger.logInfo("UC汇川注册上报类型：" + registerMethod + ", 是否注册成功：" + isSuccess);
                GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                        .registerType(registerMethod)
                        .isRegisterSuccess(isSuccess)
                        .build()
                );

                Map<String, Object> map = new HashMap<>();
                map.put("isSuccess", isSuccess);
                map.put("registMethod", registerMethod);
                map.put("appName", appName);
                map.put("channel", channelId);
                map.put("aid", appId);
                OrderRequester.getInstance().postCustomEvent(context, "uc_register", map);
            } catch (Exception e) {
                Logger.e("uc_sdk register error:" + e.getMessage());
            }
        }
    }

    public static void onPay(Context context, PayInfo payInfo) {
        if (enabled) {
            final String sGoodsName = payInfo.getProductName();
            // Float division keeps fractions: 650 becomes 6.5, while AppLogReporter reports 6 for the
            // same order.
            float amount = payInfo.getQuantity() / 100.0f;
            Logger.logInfo("UC汇川支付上报支付金额：" + amount);
            // Only a non-positive quantity is skipped. For example, 0 gives 0.0 and nothing is
            // sent, while 1 gives 0.01 and is reported to both.
            if (amount > 0) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .contentName(sGoodsName)
                        .payAmount(amount)
                        .isPaySuccess(true)
                        .build()
                );

                Map<String, Object> map = new HashMap<>();
                map.put("goodsName", sGoodsName);
                map.put("amount", amount);
                // Float division keeps cents, so a price of 1999 becomes 19.99. Unlike the AppLog
                // payload, this one has no goodsId.
                map.put("originMoney", payInfo.getPrice() / 100f);
                map.put("appName", appName);
                map.put("channel", channelId);
                map.put("aid", appId);
                OrderRequester.getInstance().postCustomEvent(context, "uc_purchase", map);
            }
        }
    }

    public static void onCreateRole(Context context) {
        if (enabled) {
            Logger.logInfo("UC汇川创建角色上报");
            // The role event carries no role id, because this method takes none.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());

            Map<String, Object> map = new HashMap<>();
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "uc_createRoleEvent", map);
        }
    }

    /**
     * Level-up is sent to GismSDK only, and no custom event is posted.
     */
    public static void onLevelUp(Context context, int level) {
        if (enabled) {
            Logger.logInfo("UC汇川角色升级上报级数：" + level);
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)
                    .build()
            );
        }
    }
}
