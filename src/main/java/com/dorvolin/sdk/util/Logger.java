package com.dorvolin.sdk.util;

import android.util.Log;

/**
 * The SDK's log: every level goes to logcat under one tag. isDebug turns on the debug modes of the outside SDKs.
 */
public class Logger {

    /**
     * The tag used by the one-argument methods. The two-argument ones log under the caller's tag.
     */
    public static final String TAG = "sdklog";
    public static boolean isDebug = false;

    /**
     * All aliases route to d, i, w or e. debug, dz, log, logRequest and logResponse all log at
     * debug level.
     */
    public static void d(String msg) { d(TAG, msg); }

    /**
     * String.valueOf turns a null message into "null" instead of letting Log throw.
     */
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void debug(String msg) { d(msg); }

    public static void dz(String msg) { d(msg); }

    public static void log(String msg) { d(msg); }

    public static void logInfo(String msg) { i(msg); }

    public static void logRequest(String msg) { d("request: " + msg); }

    public static void logResponse(String msg) { d("response: " + msg); }

    public static void i(String msg) { i(TAG, msg); }

    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void info(String msg) { i(msg); }

    public static void w(String msg) { w(TAG, msg); }

    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void warn(String msg) { w(msg); }

    public static void logWarn(String msg) { w(msg); }

    public static void e(String msg) { e(TAG, msg); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void error(String msg) { e(msg); }
}
