// Stand-in for UC Gism ad attribution: after init, queues launch, exit and built events (with app id and channel) for upload.
package com.gism.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    public static final List<JSONObject> queue = new ArrayList<>();
    private static GismConfig config;
    private static boolean debug;

    public static void debug() {
        debug = true;
    }

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
    }

    public static void onLaunchApp() {
        onEvent(new GismEvent("launch_app", new JSONObject()));
    }

    public static void onExitApp() {
        onEvent(new GismEvent("exit_app", new JSONObject()));
    }

    public static void onEvent(GismEvent event) {
        if (config == null) return;
        try {
            // Events only pile up in queue; the real SDK uploads them.
            queue.add(new JSONObject().put("app_id", config.appId).put("app_name", config.appName)
                    .put("channel", config.appChannel).put("event", event.name).put("params", event.params));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debug) Log.d("GismSDK", event.name + " " + event.params);
    }
}
