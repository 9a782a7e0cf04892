/*
 * Starts Alibaba Cloud push, but only when SswlConfigLoader.initAliPush allows it. It registers
 * the device with the static Ali key and secret, and on success saves the returned device id
 * through SpUtil. It then registers the Xiaomi, Huawei, OPPO, Meizu and vivo auxiliary channels
 * and, on Android 8.0 or later, creates notification channel "1". All static key fields must be
 * assigned before init. Any Throwable during setup leaves initialized false, which isInitialized
 * reports.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvolin.sdk.util.CurrentProcessUtils;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;

public class PushInitializer {
    /**
     * 阿里云推送
     */
    public static String aliAppKey;
    public static String aliAppSecret;
    /**
     * 小米推送
     */
    public static String miAppId;
    public static String miAppKey;
    /**
     * OPPO推送
     */
    public static String oppoAppKey;
    public static String oppoAppSecret;
    /**
     * 魅族推送
     */
    public static String meizuAppId;
    public static String meizuAppKey;
    /**
     * True once the config loader allows push and setup did not throw. A later onFailed from
     * registration does not reset it.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        initialized = SswlConfigLoader.initAliPush(context);
        if (initialized) {
            Logger.e("min77", "初始化阿里云推送,当前进程：" + CurrentProcessUtils.getCurrentProcessName(context));
            try {
                // PushServiceFactory.init must come before getCloudPushService, or there is no
                // service to register with.
                PushServiceFactory.init(context);
                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                pushService.register(context, aliAppKey, aliAppSecret, new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // 注册成功
                        Logger.d("alipush pushService.getDeviceId() = " + pushService.getDeviceId());
                        // An empty device id is not saved, so any id stored earlier is kept.
                        if (!TextUtils.isEmpty(pushService.getDeviceId())) {
                            SpUtil.saveAliPushDeviceId(context, pushService.getDeviceId());
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // 注册失败
                        Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    }
                });
                MiPushRegister.register(context, miAppId, miAppKey); // 初始化小米辅助推送
                // The context must be an Application. Anything else throws ClassCastException
                // here, which the catch turns into initialized false even though the Ali and
                // Xiaomi registrations were already issued.
                HuaWeiRegister.register((Application) context); // 接入华为辅助推送
                OppoRegister.register(context, oppoAppKey, oppoAppSecret); // 接入OPPO辅助推送
                MeizuRegister.register(context, meizuAppId, meizuAppKey); // 接入魅族辅助推送
                VivoRegister.register(context); // 接入vivo辅助推送
                //8.0通知渠道必须设置
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // getAppName can return null, and string concatenation then gives a channel
                    // name that starts with the text null.
                    String name = getAppName(context) + "通知";
                    String description = getAppName(context) + "贴心小管家";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel("1", name, importance);
                    notificationChannel.setDescription(description);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // Android reads this array as alternating off and on durations in
                    // milliseconds, beginning with an initial delay of 100.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Throwable e) {
                // A push library missing at run time surfaces as an Error rather than an
                // Exception. Catching Throwable handles that case too and switches push off.
                Logger.d("阿里云推送jar没有打进去");
                e.printStackTrace();
                initialized = false;
            }
        }
    }

    /**
     * Returns the application label. An empty label gives "", and an exception while loading it
     * gives null.
     */
    public static String getAppName(Context context) {
        try {
            CharSequence labelCharSequence = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(labelCharSequence)) {
                return labelCharSequence.toString();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
