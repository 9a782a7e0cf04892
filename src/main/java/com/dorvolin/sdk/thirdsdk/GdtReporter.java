/*
 * Forwards game events (app start, registration, role creation, level change and purchase) to the
 * GDTAction SDK and mirrors most of them as custom events through OrderRequester. init must run
 * first. It sets the shared initialized flag from SswlConfigLoader.initGdt and from whether
 * actionId and actionKey are present, and every report method does nothing while that flag is
 * false. Except for onUpdateLevel, each report posts an event named with a "gdt_" prefix that
 * carries actionId and actionKey, so the server can match it with the SDK call.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通事件上报器
 */
public class GdtReporter {

    /**
     * init reads these after SswlConfigLoader.initGdt returns, so they must be filled by then; an
     * empty or null value leaves the reporter disabled. Both are also copied into each posted
     * custom event payload.
     */
    public static String actionId;
    public static String actionKey;

    /**
     * Gate for all report methods. It is true only when initGdt returned true, both keys are
     * non-empty and GDTAction.init did not throw.
     */
    private static boolean initialized = false;

    /**
     * Catches Throwable rather than Exception, so an Error thrown by the SDK, such as a linkage
     * error, only disables reporting instead of ending app startup.
     */
    public static void init(Context cxt) {
        initialized = SswlConfigLoader.initGdt(cxt);
        if (initialized) {
            Logger.info("广点通初始化...");
            try {
                if (!TextUtils.isEmpty(actionId) && !TextUtils.isEmpty(actionKey)) {
                    // The app id from SswlConfigLoader is passed to GDTAction as the channel id,
                    // and the same value is echoed in the gdt_init payload.
                    String channelId = SswlConfigLoader.getAppId(cxt);
                    GDTAction.init(cxt, actionId, actionKey, ChannelType.CHANNEL_TENCENT, channelId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("actionId", actionId);
                    map.put("actionKey", actionKey);
                    map.put("channelId", channelId);
                    // gdt_init is posted only after GDTAction.init returned, so the server sees it
                    // only for a completed setup.
                    OrderRequester.getInstance().postCustomEvent(cxt, "gdt_init", map);
                    Logger.info("广点通初始化成功...");
                } else {
                    // Overrides the true from initGdt: without both keys GDTAction.init is never
                    // called, and the later reports must not reach an SDK that was never set up.
                    initialized = false;
                    Logger.info("广点通参数没有配置");
                }
            } catch (Throwable throwable) {
                initialized = false;
                throwable.printStackTrace();
                Logger.e("广点通初始化异常");
            }
        }
    }

    /**
     * 激活事件
     */
    public static void onStartApp(Context context) {
        // Unlike the other reports there is no try block here, so an exception from
        // GDTAction.logAction reaches the caller.
        if (initialized) {
            Logger.info("广点通 onStartAppEvent");
            GDTAction.logAction("START_APP");

            Map<String, Object> map = new HashMap<>();
            map.put("actionId", actionId);
            map.put("actionKey", actionKey);
            OrderRequester.getInstance().postCustomEvent(context, "gdt_START_APP", map);
        }
    }

    /**
     * 上报注册事件
     *
     * @param userId   对应游戏的userId字段
     * @param accountType 表示注册的渠道
     * @param isSuccess 表示注册是否成功
     */
    public static void onRegister(Context context, String userId, String accountType, boolean isSuccess) {
        if (initialized) {
            try {
                Logger.info("广点通ActionType.REGISTER...");
                // The user id is set as the unique id before onRegister so the SDK ties the
                // registration to that user; the same id goes into the payload as outer_action_id.
                GDTAction.setUserUniqueId(userId);
                ActionUtils.onRegister(accountType, isSuccess);

                Map<String, Object> map = new HashMap<>();
                map.put("outer_action_id", userId);
                map.put("actionId", actionId);
                map.put("actionKey", actionKey);
                OrderRequester.getInstance().postCustomEvent(context, "gdt_REGISTER", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建角色接口
     *
     * @param roleName 角色名
     */
    public static void onCreateRole(Context context, String roleName) {
        if (initialized) {
            try {
                Logger.info("广点通onCreateRole...");
                ActionUtils.onCreateRole(roleName);

                Map<String, Object> map = new HashMap<>();
                map.put("roleName", roleName);
                map.put("actionId", actionId);
                map.put("actionKey", actionKey);
                OrderRequester.getInstance().postCustomEvent(context, "gdt_onCreateRole", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 角色等级上报接口
     *
     * @param roleLevel 用户角色对应的游戏等级
     */
    public static void onUpdateLevel(Context context, int roleLevel) {
        if (initialized) {
            try {
                Logger.info("广点通roleLevel...");
                // Only the SDK learns the level; no custom event is posted for level changes.
                ActionUtils.onUpdateLevel(roleLevel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 付费事件上报
     */
    public static void onPurchase(Context context, PayInfo payInfo) {
        if (initialized) {
            try {
                Logger.info("广点通ActionType.PURCHASE...");
                // The quantity, not the price, is the money reported to the SDK; the price is only
                // sent in the payload as originMoney.
                int money = payInfo.getQuantity();
                // Category and payment channel are fixed strings and the count is always 1; the
                // money value goes to GDT exactly as PayInfo returns it, and success is always
                // reported as true regardless of payInfo.isPaid().
                ActionUtils.onPurchase("商品", payInfo.getProductName(), payInfo.getProductId(), 1, "微信", "CNY", money, true);


                Map<String, Object> map = new HashMap<>();
                // The payload carries the real isPaid value, so it can differ from the SDK call,
                // which always reports success as true.
                map.put("value", money);
                map.put("originMoney", payInfo.getPrice());
                map.put("success", payInfo.isPaid());
                map.put("actionId", actionId);
                map.put("actionKey", actionKey);
                OrderRequester.getInstance().postCustomEvent(context, "gdt_PURCHASE", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
