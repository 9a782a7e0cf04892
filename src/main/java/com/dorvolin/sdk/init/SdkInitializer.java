package com.dorvolin.sdk.init;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.widget.x5.X5Initializer;

/** Start-up work that needs only the application: the X5 web core behind the SDK's web pages. */
public class SdkInitializer {

    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init() {
        // Needs an ActivityLifecycleTracker to exist first, otherwise the application passed on is
        // null.
        X5Initializer.init(ActivityLifecycleTracker.getApplication());
    }
}
