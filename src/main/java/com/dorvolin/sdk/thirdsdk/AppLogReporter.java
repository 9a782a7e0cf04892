/*
 * Forwards game events to the AppLog SDK and, for most events, posts the same data to the backend
 * through OrderRequester.postCustomEvent. init must run first. It stores in enabled whether
 * SswlConfigLoader allows this integration, and every later method does nothing while that flag is
 * false. The static appId, channelId and appName are read by init and copied into every posted
 * payload, so callers assign them beforehand. Each reporting call tries the GameReportHelper from
 * com.bytedance.applog first and, if that throws, uses the one in com.bytedance.applog.game.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.util.ConfigUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;

import java.util.HashMap;
import java.util.Map;

public class AppLogReporter {
    /**
     * Passed to InitConfig by init and added under the key "channel" to each posted payload.
     */
    public static String channelId;
    public static String appId;
    /**
     * Labels for onLogin's registerMethod: phone account, regular account and guest account.
     */
    public static final String accountTypeOne = "手机账号";
    public static final String accountTypeTwo = "普通账号";
    public static final String accountTypeThree = "游客账号";
    public static String appName;
    /**
     * Only init assigns this flag, so events reported before init are dropped without any log.
     */
    private static boolean enabled = false;

    public static void init(final Context context) {
        // If the loader returns false, nothing below runs and AppLog.init is never called.
        enabled = SswlConfigLoader.initTodayTop(context);
        if (enabled) {
            Logger.logInfo("今日头条初始化");
            // appId and channelId must already be assigned here, because InitConfig takes them at
            // construction.
            InitConfig config = new InitConfig(appId, channelId);
            config.setUriConfig(0);

            // Each optional setter has its own try block, so a Throwable from one of them, such as
            // a NoSuchMethodError, does not skip the later setters or AppLog.init.
            try {
                config.setImeiEnable(false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                config.setLogEnable(ConfigUtil.isLogEnabled(context));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Sends AppLog's own log lines to the project Logger under the tag "todayTop"; the
            // Throwable argument is not logged.
            config.setLogger(new ILogger() {
                @Override
                public void c(String s, Throwable throwable) {
                    Logger.i("todayTop", s);
                }
            });
            // Encryption and compression follow the same isLogEnabled flag as logging, and are set
            // on the static AppLog before init.
            AppLog.setEncryptAndCompress(ConfigUtil.isLogEnabled(context));
            config.setAutoTrackEnabled(true);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);

            // Posted only after AppLog.init returns, so a Throwable thrown by init means no
            // "todaytop_init" event is sent.
            Map<String, Object> todayTopInit = new HashMap<>();
            todayTopInit.put("appName", appName);
            todayTopInit.put("channel", channelId);
            todayTopInit.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "todaytop_init", todayTopInit);
        }
    }

    /**
     * 注册上报
     *
     * @param context 上下文
     * @param isSuccess  true 成功  false 失败
     * @param registerMethod      注册类型  （手机号，普通,游客）
     */
    public static void onLogin(Context context, String registerMethod, boolean isSuccess) {
        if (enabled) {
            Logger.logInfo("今日头条注册：registMethod = " + registerMethod + " ,isSuccess = " + isSuccess);
            try {
                // A Throwable here switches to the helper in com.bytedance.applog.game. A
                // Throwable from that second call is not caught, so it reaches the caller and
                // skips the custom event.
                GameReportHelper.onEventRegister(registerMethod, isSuccess);
            } catch (Throwable throwable) {
                Logger.logWarn("头条sdk 6.6.2、6.14.3");
                com.bytedance.applog.game.GameReportHelper.onEventRegister(registerMethod, isSuccess);
            }
            // The payload key is spelled "registMethod", and the backend sees it under that name.
            Map<String, Object> map = new HashMap<>();
            map.put("isSuccess", isSuccess);
            map.put("registMethod", registerMethod);
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "todaytop_register", map);
        }
    }

    /**
     * 支付上报
     *
     * @param payInfo
     */
    public static void onPay(Context context, PayInfo payInfo) {
        if (enabled) {
            String sGoodsName = payInfo.getProductName();
            String sGoodsId = payInfo.getProductId();
            // Integer division truncates toward zero. For example, a quantity of 99 gives 0, and 0
            // is still reported.
            int amount = payInfo.getQuantity() / 100;
            Logger.logInfo("今日头条支付上报：sGoodsName = " + sGoodsName + " ,sGoodsId = " + sGoodsId + " ,amount = " + amount);

            try {
                // The product name fills both of the first two arguments, the count is fixed at 1
                // and success is always true. The fallback call differs only in its currency
                // string.
                GameReportHelper.onEventPurchase(sGoodsName, sGoodsName,
                        sGoodsId, 1,
                        "H5支付", "CNY", true,
                        amount);
            } catch (Throwable t) {
                com.bytedance.applog.game.GameReportHelper.onEventPurchase(sGoodsName, sGoodsName,
                        sGoodsId, 1,
                        "H5支付", "￥", true,
                        amount);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("goodsName", sGoodsName);
            map.put("goodsId", sGoodsId);
            map.put("amount", amount);
            // Truncated in the same way, so a price of 1999 is posted as 19.
            map.put("originMoney", payInfo.getPrice() / 100);
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "todaytop_purchase", map);
        }
    }

    /**
     * onResume and onPause only forward the Context to AppLog, and only once init has enabled
     * reporting.
     */
    public static void onResume(Context context) {
        if (enabled) {
            AppLog.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (enabled) {
            AppLog.onPause(context);
        }
    }

    public static void onCreateRole(Context context, String roleId) {
        if (enabled) {
            //roleId 角色ID
            try {
                GameReportHelper.onEventCreateGameRole(roleId);
            } catch (Throwable t) {
                com.bytedance.applog.game.GameReportHelper.onEventCreateGameRole(roleId);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("roleId", roleId);
            map.put("appName", appName);
            map.put("channel", channelId);
            map.put("aid", appId);
            OrderRequester.getInstance().postCustomEvent(context, "todaytop_onEventCreateGameRole", map);
        }
    }

    /**
     * Level-up goes to AppLog only. Unlike the other reporting methods here, no custom event is
     * posted.
     */
    public static void onLevelUp(Context context, int level) {
        if (enabled) {
            //level 等级
            try {
                GameReportHelper.onEventUpdateLevel(level);
            } catch (Throwable t) {
                com.bytedance.applog.game.GameReportHelper.onEventUpdateLevel(level);
            }
        }
    }
}
