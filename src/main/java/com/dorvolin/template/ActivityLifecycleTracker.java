/*
 * Receives every activity lifecycle event and forwards those of two activities to the SDK
 * implementation. The launch activity, matched by class name, goes to the onLaunch methods.
 * trackedComponent, matched by full component string, goes to the plain start, resume, pause, stop
 * and destroy methods. The last created and last resumed activities are kept through weak
 * references, and getCurrentActivity chooses between them. An activity matching both checks gets
 * both callbacks.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.template.util.AppInfoUtils;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak references keep the tracker from holding a finished activity alive. volatile lets
     * another thread see the latest reference.
     */
    public static volatile WeakReference<Activity> resumedActivityRef;
    private static volatile WeakReference<Activity> createdActivityRef;
    /**
     * While this is null, only the launch-activity callbacks fire.
     */
    public static ComponentName trackedComponent;

    private String firstLaunchClassName;
    /**
     * The cast holds because SSWLSdkApi.getInstance builds an SdkApiDelegate.
     */
    private final SSWLSdkApiImpl lifecycleCallback = ((SdkApiDelegate)SSWLSdkApi.getInstance()).getDelegate();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        // The launcher class is resolved once, on the first onCreate. If the configured name is
        // empty, the package's launch intent is used instead; a package with no launcher entry
        // has no launch activity.
        if (TextUtils.isEmpty(firstLaunchClassName)) {
            firstLaunchClassName = AppInfoUtils.getLaunchActivityName(activity);
            if (TextUtils.isEmpty(firstLaunchClassName)){
                Intent launchIntent = activity.getApplication().getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                firstLaunchClassName = launchIntent == null ? null : launchIntent.getComponent().getClassName();
            }
        }

        ComponentName c = activity.getComponentName();
        // If resolution failed, firstLaunchClassName is null, equals returns false and no launch
        // callback fires. Because the name is still empty, resolution is retried on the next
        // onCreate.
        if (c.getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchCreate(activity);
            Log.i("min77", c.getClassName() + "是第一个启动的activity");
        }

        createdActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (activity.getComponentName() == null){
            return;
        }

        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchStart(activity);
        }

        // Full ComponentName strings are compared, so both package and class must match.
        if (trackedComponent != null
                && activity.getComponentName().toString().equals(trackedComponent.toString())) {
            lifecycleCallback.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getComponentName() == null){
            return;
        }

        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchResume(activity);
        }

        if (trackedComponent != null
                && activity.getComponentName().toString().equals(trackedComponent.toString())) {
            lifecycleCallback.onResume(activity);
        }

        resumedActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getComponentName() == null){
            return;
        }

        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchPause(activity);
        }

        if (trackedComponent != null
                && activity.getComponentName().toString().equals(trackedComponent.toString())) {
            lifecycleCallback.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getComponentName() == null) {
            return;
        }

        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchStop(activity);
        }

        if (trackedComponent != null
                && activity.getComponentName().toString().equals(trackedComponent.toString())) {
            lifecycleCallback.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getComponentName() == null) {
            return;
        }

        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchDestroy(activity);
        }

        if (trackedComponent != null
                && activity.getComponentName().toString().equals(trackedComponent.toString())) {
            lifecycleCallback.onDestroy(activity);
        }
    }

    /**
     * When the resumed activity is also the last created one, it wins. Otherwise a created
     * activity that is still alive wins, for example one created on top but not yet resumed, and
     * failing that the resumed one is used. A finishing or destroyed result becomes null.
     */
    public static Activity getCurrentActivity(){
        Activity activity = null;
        try {
           if (resumedActivityRef != null){
               if (resumedActivityRef.get() != null){
                   // If createdActivityRef is null here, get throws, and the catch below yields
                   // null.
                   if (resumedActivityRef.get() == createdActivityRef.get()){
                       activity = resumedActivityRef.get();
                   }else if (createdActivityRef.get() != null && !createdActivityRef.get().isDestroyed() && !createdActivityRef.get().isFinishing()){
                       activity = createdActivityRef.get();
                   }else {
                       activity = resumedActivityRef.get();
                   }
               }
           }else if (createdActivityRef != null){
               activity = createdActivityRef.get();
           }
        }catch (Throwable e){
            e.printStackTrace();
            activity = null;
        }
        if (activity == null || activity.isFinishing()
                || activity.isDestroyed()){
            activity = null;
        }
        return activity;
    }
}
