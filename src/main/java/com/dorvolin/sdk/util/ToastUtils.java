/*
 * Shows long toasts, skipping null or empty text and printing exceptions instead of throwing them.
 * showToast targets the activity that ActivityLifecycleTracker reports as active, while the other
 * two need the caller to pass an Activity.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;

public class ToastUtils {

    /**
     * 显示 Toast
     *
     * @param msg 内容
     */
    public static void showToast(final CharSequence msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            final Activity activity = ActivityLifecycleTracker.getActiveActivity();
            if (activity == null) {
                return;
            }
            // Toasts are made on the main thread. From other threads the call is posted to the
            // tracker's main handler, using the activity captured now rather than when the
            // runnable runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showToastInActivity(msg, activity);
            } else {
                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showToastInActivity(msg, activity);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void showToastInActivity(CharSequence msg, Activity activity) {
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }

    public static void showActivityToast(Context context, CharSequence msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Non-Activity contexts, such as the application context, are ignored without a
            // message.
            if (context instanceof Activity == false) {
                return;
            }
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastResId(Context context, int resId) {
        // Zero and negative ids are skipped. An id that does not resolve throws inside the try and
        // is only printed.
        if (resId <= 0) {
            return;
        }
        try {
            if (context instanceof Activity == false) {
                return;
            }
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            toast.setText(resId);
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
