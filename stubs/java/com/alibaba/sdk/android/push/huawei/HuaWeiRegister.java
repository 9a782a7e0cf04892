// Stand-in for Ali cloud push's Huawei channel: registers only on a Huawei or Honor device.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.os.Build;

public class HuaWeiRegister {
    public static boolean register(Application application) {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
