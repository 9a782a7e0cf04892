// Stand-in for ByteDance's older AppLog entry (TeaAgent): page resume and pause hand on to the AppLog stand-in.
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class TeaAgent {
    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }
}
