// Stand-in for the maker's separate live-room library (com.dorvolin.live): tracks the activity in front.
package com.dorvolin.live.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LiveLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static Activity curActivity;

    public static Activity getCurActivity() {
        return curActivity;
    }

    public void onActivityCreated(Activity a, Bundle b) {
        curActivity = a;
    }

    public void onActivityStarted(Activity a) {
    }

    public void onActivityResumed(Activity a) {
        curActivity = a;
    }

    public void onActivityPaused(Activity a) {
    }

    public void onActivityStopped(Activity a) {
    }

    public void onActivitySaveInstanceState(Activity a, Bundle b) {
    }

    public void onActivityDestroyed(Activity a) {
        if (curActivity == a) curActivity = null;
    }
}
