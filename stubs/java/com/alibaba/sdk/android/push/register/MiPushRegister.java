// Stand-in for Ali cloud push's xiaomi channel: registers only on a xiaomi device with both keys set.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class MiPushRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
