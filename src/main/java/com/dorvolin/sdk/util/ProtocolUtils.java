package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;

public class ProtocolUtils {

    /** The agreement was refused: the game closes. */
    public static void exitApp(Activity activity) {
        activity.finish();
        // finish alone would leave the process running; killing it ends the game at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void onDisagree(Context context) {
        // Falls back to the tracked foreground activity when the context is not one; the process
        // is killed even when neither exists.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityLifecycleTracker.getActiveActivity();
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
