package com.dorvolin.template.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity events the SDK follows: onLaunch* for the game's launcher activity, the others for the
 * activity given to init.
 */
public interface ILifecycle {
    /**
     * Every method must be implemented; a channel that ignores an event leaves its body empty, as
     * SswlChannelSdk does.
     */
    void onLaunchCreate(Activity launchActivity);

    void onLaunchStart(Activity launchActivity);

    void onLaunchResume(Activity launchActivity);

    void onLaunchPause(Activity launchActivity);

    void onLaunchStop(Activity launchActivity);

    void onLaunchDestroy(Activity launchActivity);

    void onLaunchRestart(Activity launchActivity);

    void onLaunchNewIntent(Activity launchActivity, Intent intent);

    void onStart(Activity mainActivity);

    void onResume(Activity mainActivity);

    void onPause(Activity mainActivity);

    void onStop(Activity mainActivity);

    void onDestroy(Activity mainActivity);

    void onRestart(Activity mainActivity);

    void onNewIntent(Activity mainActivity, Intent intent);

    /**
     * These two take whichever activity produced the result, launcher or main, unlike the events
     * above.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
