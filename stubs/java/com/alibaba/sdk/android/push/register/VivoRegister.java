// Stand-in for Ali cloud push's vivo channel: registers only on a vivo device whose manifest has the vivo app id.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class VivoRegister {
    public static boolean register(Context context) {
        try {
            return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.containsKey("com.vivo.push.app_id");
        } catch (Exception e) {
            return false;
        }
    }
}
