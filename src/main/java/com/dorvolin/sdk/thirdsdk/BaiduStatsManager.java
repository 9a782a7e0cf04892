/*
 * Wraps the Baidu action-tracking SDK. init turns it on only when SswlConfigLoader.initBaidu
 * allows it and both static credentials are filled in. Every later call checks the shared enabled
 * flag and does nothing until init has succeeded. Register and purchase events go to BaiduAction
 * and are also posted as custom events through OrderRequester, as are the init and initActivity
 * steps.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.util.ConfigUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduStatsManager {
    /**
     * 百度统计
     */
    public static String baiduAppId;
    /**
     * Both baiduAppId and baiduAppKey must be assigned before init runs. An empty value turns the
     * SDK off, and a non-numeric baiduAppId makes Long.parseLong throw, which the catch in init
     * also turns into disabled.
     */
    public static String baiduAppKey;
    /**
     * Written only by init. It stays false unless the config check passed, the credentials were
     * present and no step of the SDK setup threw.
     */
    private static boolean enabled = false;

    public static void init(Context context){
        enabled = SswlConfigLoader.initBaidu(context);
        if (enabled) {
            Logger.info("百度初始化...");
            try {
                if (TextUtils.isEmpty(baiduAppId) || TextUtils.isEmpty(baiduAppKey)) {
                    enabled = false;
                    Logger.info("百度参数没有配置");
                    return;
                }
                BaiduAction.disenableMiit(true);
                BaiduAction.setPrintLog(ConfigUtil.isDebug(context));
                BaiduAction.enableClip(false);
                // baiduAppId is parsed here, so "12345" becomes 12345L, while a value such as
                // "abc" throws NumberFormatException and init ends disabled.
                BaiduAction.init(context, Long.parseLong(baiduAppId), baiduAppKey);
                Map<String, Object> map = new HashMap<>();
                map.put("appId", baiduAppId);
                map.put("appKey", baiduAppKey);
                OrderRequester.getInstance().postCustomEvent(context,"baidu_init", map);
                Logger.info("百度初始化成功...");
            } catch (Throwable e){
                enabled = false;
                e.printStackTrace();
                Logger.e("百度初始化异常");
            }
        }
    }

    public static void initActivity(Context context){
        if (enabled) {
            BaiduAction.setOaid(SpUtil.getOaid(context));
            BaiduAction.setPrivacyStatus(1);
            OrderRequester.getInstance().postCustomEvent(context, "baidu_onRequestPermissionsResult", null);
            Logger.info("BaiduAction.onRequestPermissionsResult...");
        }
    }

    public static void reportRegister(Context context){
        if (enabled){
            BaiduAction.logAction("REGISTER");
            OrderRequester.getInstance().postCustomEvent(context, "baidu_REGISTER", null);
            Logger.info("baidu_register...");
        }
    }

    public static void reportPurchase(Context context, PayInfo payInfo){
        if (enabled){
            // purchase_money is taken from payInfo.getQuantity(), and getPrice() is sent only to
            // the custom event as originMoney. payInfo must be non-null whenever the manager is
            // enabled.
            float purchaseMoney = payInfo.getQuantity();
            JSONObject extend = new JSONObject();
            try {
                extend.put("purchase_money", purchaseMoney);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", extend);
            Map<String, Object> map = new HashMap<>();
            map.put("purchase_money", purchaseMoney);
            map.put("originMoney", payInfo.getPrice());
            OrderRequester.getInstance().postCustomEvent(context, "baidu_purchase_money", map);
            Logger.info("baidu_pay...");
        }
    }

    public static void setOaid(String oaid) {
        if (enabled) {
            BaiduAction.setOaid(oaid);
        }
    }
}
