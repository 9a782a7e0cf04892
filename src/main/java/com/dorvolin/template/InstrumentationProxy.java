/*
 * Wraps an existing Instrumentation and forwards each overridden call to it, adding SDK callbacks
 * around activity lifecycle events. The constructor copies the wrapped instance's mThread field
 * and looks up the SDK implementation that receives the callbacks. On each activity create, the
 * launch activity's class name is resolved and cached. Create, start, resume, pause, stop,
 * destroy, restart and new-intent events for that class then trigger the onLaunch* callbacks.
 * Start through new-intent events for the component in ActivityLifecycleTracker.trackedComponent
 * trigger the plain callbacks. In every hook the wrapped instance runs first, then the callbacks,
 * and resume also records the activity in ActivityLifecycleTracker.resumedActivityRef.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorvolin.template.util.AppInfoUtils;
import com.dorvolin.template.util.ReflectUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 自定义Instrumentation实现代理，处理拦截Activity生命周期
 */
public class InstrumentationProxy extends Instrumentation {

    private static final String TAG = InstrumentationProxy.class.getSimpleName();
    /**
     * Launch activity class name, filled lazily by callActivityOnCreate; it is null until the
     * first create, so no onLaunch* callback can fire before then.
     */
    private String firstLaunchClassName;
    /**
     * Instance that every overridden call is forwarded to; set once in the constructor.
     */
    private Instrumentation baseInstrumentation;
    /**
     * SDK implementation that receives the lifecycle callbacks. It is taken from the singleton's
     * delegate rather than from SdkApiDelegate itself, whose lifecycle methods are empty.
     */
    private final SSWLSdkApiImpl lifecycleCallback;

    public InstrumentationProxy(Instrumentation baseInstrumentation){
        this.baseInstrumentation = baseInstrumentation;
        // The cast needs SSWLSdkApi.getInstance() to return an SdkApiDelegate; any other type
        // throws ClassCastException and the proxy is not built.
        this.lifecycleCallback=((SdkApiDelegate)SSWLSdkApi.getInstance()).getDelegate();
        //把原Instrumentation的mThread字段赋值过来
        try {
            // Copies the wrapped instance's mThread into this object, so inherited Instrumentation
            // code running on the proxy, which reads its own field, sees the same value as the
            // wrapped instance.
            Field mThreadField = ReflectUtil.getDeclaredField(Instrumentation.class,"mThread");
            mThreadField.set(this,mThreadField.get(baseInstrumentation));
        } catch (IllegalAccessException e) {
            // Only IllegalAccessException is caught; the failure is printed and construction
            // continues with this object's mThread left at its default.
            e.printStackTrace();
        }
    }

    @Override
    public void callApplicationOnCreate(Application application) {
        // The application's onCreate runs through the wrapped instance; the proxy adds only a log
        // line here.
        baseInstrumentation.callApplicationOnCreate(application);
        Log.i(TAG, "callApplicationOnCreate");
    }

    /**
     * 通过反射调用原Instrumentation的execStartActivity，失败时返回null
     */
    public Instrumentation.ActivityResult invokeExecStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                                  Intent intent, int requestCode, Bundle options) {
        Log.i(TAG, "execStartActivity...");
        Object result = null;
        try {
            // Looks up execStartActivity on the Instrumentation class with exactly this parameter
            // list and invokes it on the wrapped instance. Any Throwable, whether a missing method
            // or an exception thrown inside the call, is logged and leaves result unset.
            Method method = ReflectUtil.getDeclaredMethod(Instrumentation.class, "execStartActivity",
                    Context.class, IBinder.class, IBinder.class, Activity.class,
                    Intent.class, int.class, Bundle.class);
            result = method.invoke(baseInstrumentation, who, contextThread, token, target, intent, requestCode, options);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "execStartActivity：" + e.getMessage());
        }
        return (Instrumentation.ActivityResult) result;
    }

    /**
     * 记录第一个启动的activity类名，该activity创建时回调onLaunchCreate
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // The wrapped instance runs first, so the activity's own onCreate has finished before
        // onLaunchCreate receives it.
        baseInstrumentation.callActivityOnCreate(activity, savedInstanceState);
        Log.i(TAG, "callActivityOnCreate");
        // The lookup repeats on every create while the name is still empty, so if it fails for one
        // activity the next created activity tries again.
        if (TextUtils.isEmpty(firstLaunchClassName)) {
            firstLaunchClassName = AppInfoUtils.getLaunchActivityName(activity);
            if (TextUtils.isEmpty(firstLaunchClassName)) {
                // Fallback to the launcher intent's component; a package without one has no
                // launch activity, and no activity gets the launch callbacks.
                Intent launchIntent = activity.getApplication().getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                firstLaunchClassName = launchIntent == null ? null : launchIntent.getComponent().getClassName();
            }
        }
        // Create has only the launch callback; the tracked component gets no create callback.
        ComponentName componentName = activity.getComponentName();
        // String.equals with a null argument returns false, so when both lookups failed no
        // activity matches and onLaunchCreate never fires.
        if (componentName.getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchCreate(activity);
            Log.i(TAG, componentName.getClassName() + "是第一个启动的activity");
        }

    }

    /**
     * 第一个启动的activity和被追踪的activity分别回调对应的方法(以下生命周期方法同)
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        // The lifecycle hooks below all follow this order. The wrapped instance runs first, and an
        // activity without a component name gets no callback. The launch check by class name and
        // the tracked check by full component are then independent, so an activity matching both
        // gets the launch callback first and the plain one second.
        baseInstrumentation.callActivityOnStart(activity);
        Log.i(TAG, "callActivityOnStart");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchStart(activity);
        }
        // Compares ComponentName.toString() values, which contain both package and class. For
        // example, a tracked ComponentInfo{p/p.Main} matches only that exact component, while the
        // launch check above compares the class name alone. trackedComponent is a static field
        // read on every event, so a change to it takes effect from the next event.
        if(ActivityLifecycleTracker.trackedComponent!=null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())){
            lifecycleCallback.onStart(activity);
        }

    }

    @Override
    public void callActivityOnResume(Activity activity) {
        baseInstrumentation.callActivityOnResume(activity);
        Log.i(TAG, "callActivityOnResume");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchResume(activity);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onResume(activity);
        }
        // Stored after the callbacks on every resume, for any activity. The weak reference lets a
        // finished activity be garbage-collected instead of being kept alive by this static field.
        ActivityLifecycleTracker.resumedActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        // The wrapped pause runs before onLaunchPause and onPause, so both see the activity
        // already paused.
        baseInstrumentation.callActivityOnPause(activity);
        Log.i(TAG, "callActivityOnPause");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchPause(activity);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onPause(activity);
        }
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        // The wrapped stop runs first, then the launch and tracked stop callbacks, in that order.
        baseInstrumentation.callActivityOnStop(activity);
        Log.i(TAG, "callActivityOnStop");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchStop(activity);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onStop(activity);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        // firstLaunchClassName is not cleared on destroy, so a later instance of the same launch
        // class, such as a recreated launch activity, still gets the launch callbacks.
        baseInstrumentation.callActivityOnDestroy(activity);
        Log.i(TAG, "callActivityOnDestroy");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchDestroy(activity);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onDestroy(activity);
        }
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        // The restart callbacks fire after the wrapped instance has handled the restart and before
        // the start hook that follows it.
        baseInstrumentation.callActivityOnRestart(activity);
        Log.i(TAG, "callActivityOnRestart");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchRestart(activity);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onRestart(activity);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // The same intent object given to the wrapped instance is passed on to both callbacks.
        baseInstrumentation.callActivityOnNewIntent(activity, intent);
        Log.i(TAG, "callActivityOnNewIntent");
        if (activity.getComponentName() == null) return;
        if (activity.getComponentName().getClassName().equals(firstLaunchClassName)) {
            lifecycleCallback.onLaunchNewIntent(activity, intent);
        }
        if (ActivityLifecycleTracker.trackedComponent != null && activity.getComponentName().toString().equals(ActivityLifecycleTracker.trackedComponent.toString())) {
            lifecycleCallback.onNewIntent(activity, intent);
        }
    }

    /**
     * From here on each override passes its arguments straight to the wrapped instance and returns
     * its result, with no callbacks or logging. Testing, monitors, event injection, profiling and
     * counters therefore use the wrapped instance's state rather than this proxy's inherited
     * fields.
     */
    @Override
    public void onCreate(Bundle arguments) {
        baseInstrumentation.onCreate(arguments);
    }

    @Override
    public void start() {
        baseInstrumentation.start();
    }

    @Override
    public void onStart() {
        baseInstrumentation.onStart();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return baseInstrumentation.onException(obj, e);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        baseInstrumentation.sendStatus(resultCode, results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        baseInstrumentation.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        baseInstrumentation.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void startPerformanceSnapshot() {
        baseInstrumentation.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        baseInstrumentation.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        baseInstrumentation.onDestroy();
    }

    @Override
    public Context getContext() {
        return baseInstrumentation.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return baseInstrumentation.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return baseInstrumentation.getTargetContext();
    }

    @Override
    public boolean isProfiling() {
        return baseInstrumentation.isProfiling();
    }

    @Override
    public void startProfiling() {
        baseInstrumentation.startProfiling();
    }

    @Override
    public void stopProfiling() {
        baseInstrumentation.stopProfiling();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        baseInstrumentation.setInTouchMode(inTouch);
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        baseInstrumentation.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        baseInstrumentation.waitForIdleSync();
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        baseInstrumentation.runOnMainSync(runner);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return baseInstrumentation.startActivitySync(intent);
    }

    /**
     * Monitors added here are registered on the wrapped instance, and the check, wait and remove
     * calls below act on that same instance.
     */
    @Override
    public void addMonitor(Instrumentation.ActivityMonitor monitor) {
        baseInstrumentation.addMonitor(monitor);
    }

    @Override
    public Instrumentation.ActivityMonitor addMonitor(IntentFilter filter, Instrumentation.ActivityResult result, boolean block) {
        return baseInstrumentation.addMonitor(filter, result, block);
    }

    @Override
    public Instrumentation.ActivityMonitor addMonitor(String cls, Instrumentation.ActivityResult result, boolean block) {
        return baseInstrumentation.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(Instrumentation.ActivityMonitor monitor, int minHits) {
        return baseInstrumentation.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(Instrumentation.ActivityMonitor monitor) {
        return baseInstrumentation.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(Instrumentation.ActivityMonitor monitor, long timeOut) {
        return baseInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(Instrumentation.ActivityMonitor monitor) {
        baseInstrumentation.removeMonitor(monitor);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return baseInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return baseInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public void sendStringSync(String text) {
        baseInstrumentation.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        baseInstrumentation.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        baseInstrumentation.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        baseInstrumentation.sendCharacterSync(keyCode);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        baseInstrumentation.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        baseInstrumentation.sendTrackballEventSync(event);
    }

    /**
     * Application and activity objects are created by the wrapped instance's factory methods; the
     * proxy does not see or alter them here.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return baseInstrumentation.newApplication(cl, className, context);
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws IllegalAccessException, InstantiationException {
        return baseInstrumentation.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return baseInstrumentation.newActivity(cl, className, intent);
    }

    /**
     * These four activity hooks forward with no SDK callback, so restore, post-create, save and
     * user-leaving events are not reported to the SDK.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        baseInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        baseInstrumentation.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        baseInstrumentation.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        baseInstrumentation.callActivityOnUserLeaving(activity);
    }

    /**
     * Allocation and binder counters are started, stopped and read on the wrapped instance, so the
     * counts come from one place.
     */
    @Override
    public void startAllocCounting() {
        baseInstrumentation.startAllocCounting();
    }

    @Override
    public void stopAllocCounting() {
        baseInstrumentation.stopAllocCounting();
    }

    @Override
    public Bundle getAllocCounts() {
        return baseInstrumentation.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return baseInstrumentation.getBinderCounts();
    }

    @Override
    public UiAutomation getUiAutomation() {
        return baseInstrumentation.getUiAutomation();
    }
}
