package com.dorvolin.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the application, a main-thread handler and the activity the SDK's windows and dialogs attach to, and
 * tells listeners when the app goes to the background or comes back.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Set by the constructor; null until a tracker is created.
     */
    private static Application application;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak so a tracked activity can still be collected; volatile so other threads see the newest
     * reference.
     */
    private static volatile WeakReference<Activity> resumedActivityRef;
    private static volatile WeakReference<Activity> createdActivityRef;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private static final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started but not yet stopped: going from 0 to 1 means foreground, from 1 to 0
     * background.
     */
    private int startedCount;

    public ActivityLifecycleTracker(Application app) {
        // A new tracker forgets the activities seen by an earlier one.
        application = app;
        resumedActivityRef = null;
        createdActivityRef = null;
    }

    public static Application getApplication() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void setCurrentActivity(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
        // Both point to the same activity, so it is returned until a newer one is created.
        createdActivityRef = resumedActivityRef;
    }

    /**
     * The resumed activity, unless one created after it is still alive (it is about to come to the front);
     * null when that one is finishing or destroyed.
     */
    public static Activity getActiveActivity() {
        // Example: A resumed, then B created: B is returned; once B is finishing, A; once A is
        // finishing too, null.
        Activity created = createdActivityRef == null ? null : createdActivityRef.get();
        Activity activity = isAlive(created) ? created : (resumedActivityRef == null ? null : resumedActivityRef.get());
        return isAlive(activity) ? activity : null;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tested before the increment, so only the first start notifies.
        if (startedCount++ == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with the count already 0, such as for an activity started before registration,
        // leaves it at 0.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
