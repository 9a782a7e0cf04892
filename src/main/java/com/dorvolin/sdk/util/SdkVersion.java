/*
 * Caches the SDK major version read from an integer resource so that the lookup runs once.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

public class SdkVersion {
    private static int majorVersion = 0;
    public static int getMajorVersion(Context context) {
        // 0 marks the value as not yet loaded. A missing resource stores -1, which is then kept,
        // while a resource whose value is 0 is read again on every call.
        if (majorVersion == 0) {
            majorVersion = ResourceUtils.getInteger(context, "com_dorvolin_sdk_major_version");
        }
        return majorVersion;
    }

}
