package com.dorvolin.example;

import android.app.Application;
import android.content.Context;

import com.dorvolin.template.SSWLSdkApi;

/** The example game's Application: starts the SDK the way a game does. */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Forwarded after super so the base context is in place; this runs before onCreate.
        SSWLSdkApi.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After super.onCreate, so the application is fully created when the SDK starts.
        SSWLSdkApi.getInstance().initApplication(this);
    }
}
