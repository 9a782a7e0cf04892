/*
 * Lazily created singleton that starts Tencent Bugly crash reporting with the static appId, but
 * only when SswlConfigLoader.initBugly allows it. After that, updateDeviceInfo tags reports with
 * the Android id and the device model, but only once init has succeeded.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.util.ConfigUtil;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile CrashReporter instance;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * This flag is static although it is used through the singleton. It is set only by init and is
     * reset to false when Bugly setup throws.
     */
    private static boolean initialized = false;
    /**
     * 腾讯Bugly
     */
    public static String appId = "";

    private CrashReporter(){

    }

    public void init(Application application){
        try {
            initialized = SswlConfigLoader.initBugly(application);
            if (initialized){
                // Verbose Bugly mode follows ConfigUtil.isDebug. appId must be assigned before
                // this call.
                CrashReport.initCrashReport(application, appId, ConfigUtil.isDebug(application));
                Logger.info("Bugly 初始化成功");
            }
        } catch (Throwable e) {
            initialized = false;
            e.printStackTrace();
            Logger.e("Bugly 初始化异常");
        }
    }

    /**
     * Does nothing when Bugly is off or its init threw.
     */
    public void updateDeviceInfo(Context context){
        if (initialized){
            CrashReport.setDeviceId(context, DeviceInfo.getAndroidId(context));
            CrashReport.setDeviceModel(context, DeviceInfo.getModel());
        }
    }
}
