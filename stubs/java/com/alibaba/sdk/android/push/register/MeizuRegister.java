// Stand-in for Ali cloud push's meizu channel: registers only on a meizu device with both keys set.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class MeizuRegister {
    public static boolean register(Context context, String appId, String appKey) {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
