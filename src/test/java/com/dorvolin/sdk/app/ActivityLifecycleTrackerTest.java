package com.dorvolin.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    @Test
    public void activeActivityAndForegroundFollowTheLifecycle() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity exists; the tracker sees no event from before its
        // registration.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(app));
        final List<String> events = new ArrayList<>();
        ActivityLifecycleTracker.addListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() { events.add("fg"); }

            @Override
            public void onBackground() { events.add("bg"); }
        });

        // setup runs create, start and resume, giving the first "fg".
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertSame(app, ActivityLifecycleTracker.getApplication());
        assertSame(game.get(), ActivityLifecycleTracker.getActiveActivity());

        // A screen created on top counts before it is resumed; once it is gone the game is active again.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).create();
        assertSame(page.get(), ActivityLifecycleTracker.getActiveActivity());
        page.destroy();
        assertSame(game.get(), ActivityLifecycleTracker.getActiveActivity());

        // Stopping the only started activity gives "bg", and starting it again gives "fg".
        game.pause().stop();
        game.start().resume();
        // page was never started, so its create and destroy added no event.
        assertEquals("[fg, bg, fg]", events.toString());
        game.pause().stop().destroy();
        // Once the last activity is destroyed there is no active one.
        assertNull(ActivityLifecycleTracker.getActiveActivity());
    }
}
