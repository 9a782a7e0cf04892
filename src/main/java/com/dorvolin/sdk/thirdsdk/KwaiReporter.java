/*
 * Wraps the TurboAgent SDK. init builds a TurboConfig from the static appId, appName and channelId
 * plus a callback that supplies the OAID from SpUtil, and each report method then forwards one
 * event to TurboAgent. Every method has no effect unless initialized is true, which requires
 * SswlConfigLoader.initKwai to succeed and TurboAgent.init not to throw. Activation, registration
 * and payment also post a "kwai_" custom event through OrderRequester using appContext, so init
 * must run before those calls.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 快手数据上报工具类
 */
public class KwaiReporter {

    /**
     * Application context captured by init. The report methods that take no Context pass it to
     * OrderRequester, so it must be set before they run.
     */
    public static Context appContext;
    /**
     * These three are passed into TurboConfig at init and echoed in every posted payload; changing
     * them after init only changes the payloads.
     */
    public static String appId = "";
    public static String appName = "";
    public static String channelId = "";
    /**
     * Public, so code outside this class can read or change the gate that every method checks.
     */
    public static boolean initialized = false;

    /**
     * 初始化SDK
     */
    public static void init(final Context context) {
        // Captured before the config check, so appContext is set even when the SDK stays disabled.
        appContext = context.getApplicationContext();
        initialized = SswlConfigLoader.initKwai(context);
        if (initialized) {
            try {
                // The SDK's debug output follows the Logger.isDebug switch at the moment init
                // runs.
                TurboConfig configInfo = TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(channelId)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                // The OAID is read from SpUtil whenever TurboAgent calls getOAID,
                                // not when the config is built, so a value saved after init can
                                // still be returned.
                                return SpUtil.getOaid(context);
                            }
                        })
                        .setEnableDebug(Logger.isDebug)
                        .build();

                TurboAgent.init(configInfo);
                Logger.info("快手sdk初始化成功");

                Map<String, Object> map = new HashMap<>();
                map.put("appId", appId);
                map.put("appName", appName);
                map.put("channelId", channelId);
                OrderRequester.getInstance().postCustomEvent(context, "kwai_init", map);
            } catch (Throwable throwable) {
                // Any Throwable from building the config or from TurboAgent.init disables all
                // later reports.
                initialized = false;
                Logger.e("快手sdk初始化失败");
            }
        }
    }

    /**
     * 激活事件上报
     */
    public static void reportAppActive() {
        if (initialized) {
            Logger.info("快手sdk活跃上报");
            TurboAgent.onAppActive();

            Map<String, Object> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);
            OrderRequester.getInstance().postCustomEvent(appContext, "kwai_onAppActive", map);
        }
    }

    /**
     * 上报注册事件
     */
    public static void reportRegister() {
        if (initialized) {
            Logger.info("快手sdk注册上报");
            TurboAgent.onRegister();

            Map<String, Object> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);
            OrderRequester.getInstance().postCustomEvent(appContext, "kwai_onRegister", map);
        }
    }

    /**
     * 付费事件上报
     */
    public static void reportPay(PayInfo payInfo) {
        if (initialized) {
            // The quantity is divided by 100.0 before reporting, e.g. 600 becomes 6.0; the price
            // in the payload is scaled the same way.
            int money = payInfo.getQuantity();
            double value = money / 100.0;
            Logger.info("快手sdk支付上报：" + value);
            TurboAgent.onPay(value);


            Map<String, Object> map = new HashMap<>();
            map.put("amount", value);
            map.put("originMoney", payInfo.getPrice() / 100.0);
            map.put("appId", appId);
            map.put("appName", appName);
            map.put("channelId", channelId);

            OrderRequester.getInstance().postCustomEvent(appContext, "kwai_onPay", map);
        }
    }

    /**
     * Page resume and pause are dropped until init has succeeded, so pages resumed earlier are
     * never reported.
     */
    public static void onResume(Activity a) {
        if (initialized) {
            Logger.d("快手sdk onResume");
            TurboAgent.onPageResume(a);
        }
    }

    public static void onPause(Activity a) {
        if (initialized) {
            Logger.d("快手sdk onPause");
            TurboAgent.onPagePause(a);
        }
    }

    public static void onGameCreateRole(String roleName) {
        if (initialized) {
            // An empty or null role name is replaced by a fixed default, so TurboAgent always
            // receives a non-empty name.
            if (TextUtils.isEmpty(roleName)) {
                roleName = "法师";
            }
            Logger.d("快手sdk onGameCreateRole:" + roleName);
            TurboAgent.onGameCreateRole(roleName);
        }
    }

    public static void onGameUpgradeRole(int roleLevel) {
        if (initialized) {
            Logger.d("快手sdk onGameUpgradeRole:" + roleLevel);
            TurboAgent.onGameUpgradeRole(roleLevel);
        }
    }

    public static void reportGameServer() {
        if (initialized) {
            Logger.d("快手sdk reportGameServer");
            // The server type sent is always DedicatedServer.
            TurboAgent.reportGameServer(ServerType.DedicatedServer);
        }
    }

}
