/*
 * Sets up optional app-protection signing: init starts the TigerTally SDK when the loader allows
 * it, and signToken signs request bodies only after init returned zero.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.TigerTally.TigerTallyAPI;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;

public class AliSecurityGuard {

    private static boolean initialized = false;
    /**
     * Must be set before init, which passes it to TigerTallyAPI.init.
     */
    public static String appKey;

    public static void init(Context context) {
        try {
            if (SswlConfigLoader.initAliAppProtect(context)) {
                TigerTallyAPI.setAccount(DeviceInfo.getDeviceId(context));
                int res = TigerTallyAPI.init(context.getApplicationContext(), appKey, TigerTallyAPI.CollectType.DEFAULT);
                // Only a result of 0 counts as success; any other value leaves signing switched
                // off.
                if (res == 0) {
                    initialized = true;
                } else {
                    initialized = false;
                }
                Logger.i("AliSDK", "阿里云防护SDK初始化" + (res == 0 ? "成功" : "失败"));
            }
        } catch (Throwable e) {
            Logger.warn("没有集成防护SDK");
            initialized = false;
        }
    }

    /**
     * Returns an empty string when not initialised, when signing throws, or when the signature
     * contains init; once initialised, body must not be null.
     */
    public static String signToken(String body) {
        String wToken = "";
        if (initialized) {
            try {
                wToken = TigerTallyAPI.vmpSign(1, body.getBytes("UTF-8"));
            } catch (Throwable e) {
                e.printStackTrace();
                wToken = "";
            }
            if (!TextUtils.isEmpty(wToken) && wToken.contains("init")) {
                wToken = "";//如果init 就是 失败 = 返回空
            }
            Logger.i("AliSDK", "wToken:" + wToken);
        }
        return wToken;
    }
}
