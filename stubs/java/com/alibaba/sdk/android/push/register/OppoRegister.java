// Stand-in for Ali cloud push's oppo channel: registers only on a oppo device with both keys set.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class OppoRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
