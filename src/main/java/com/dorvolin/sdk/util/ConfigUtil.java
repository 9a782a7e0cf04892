package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Debug and log switches of the outside SDKs: on in a debuggable build of the game. */
public class ConfigUtil {

    /**
     * Reads the debuggable flag from the game's manifest, not Logger.isDebug. Both log switches
     * below follow this flag.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled(Context context) {
        return isDebug(context);
    }

    public static boolean isLoggerEnabled(Context context) {
        return isDebug(context);
    }
}
