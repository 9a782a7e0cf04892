package com.dorvolin.sdk.util;

import android.content.Context;

public class DebugUtils {

    /**
     * Gives the same answer as ConfigUtil.isDebug: whether the game build is debuggable.
     */
    public static boolean isDebug(Context context) {
        return ConfigUtil.isDebug(context);
    }
}
