/*
 * Shows a warning toast when the app stays in the background. onPause schedules a check 2000 ms
 * later on one shared Timer, and onResume disarms the newest pending check. The pending checks sit
 * in a list used as a stack. A check that fires while still armed posts the toast on the
 * activity's UI thread and then removes itself from the list.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundMonitor {

    private static BackgroundMonitor instance;

    private Timer timer = null;

    private List<BackgroundCheckTask> pendingChecks = null;

    private BackgroundMonitor() {
        pendingChecks = new ArrayList<>();
        timer = new Timer();
    }
    public static BackgroundMonitor getInstance() {
        if (instance == null) {
            instance = new BackgroundMonitor();
        }
        return instance;
    }

    public void onPause(Activity activity) {
        BackgroundCheckTask task = new BackgroundCheckTask(activity);
        pendingChecks.add(task);
        timer.schedule(task, 2000);
    }

    public void onResume() {
        if (pendingChecks.size() > 0) {
            // The check is disarmed rather than cancelled, so the timer still runs it, but it does
            // nothing. A pause followed by a resume within 2000 ms shows no toast.
            pendingChecks.get(pendingChecks.size() - 1).setShowWarning(false);
            pendingChecks.remove(pendingChecks.size() - 1);
        }
    }

    class BackgroundCheckTask extends TimerTask {

        private boolean showWarning = true;
        private Activity activity;

        public BackgroundCheckTask(Activity activity) {
            this.activity = activity;
        }

        public void setShowWarning(boolean showWarning) {
            this.showWarning = showWarning;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showWarning) {
                        ToastUtils.showActivityToast(activity, "程序切换至后台运行，请注意观察运行环境是否安全！");
                        pendingChecks.remove(BackgroundCheckTask.this);
                    }
                }
            });

        }
    }
}
