// Stand-in for TalkingData analytics: after init, queues page and custom events (with app id and channel) for upload, and records uncaught crashes when asked.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TCAgent {
    public static boolean LOG_ON = false;
    public static final List<JSONObject> queue = new ArrayList<>();
    private static String appId, channel;

    public static void init(Context context, String id, String channelId) {
        appId = id;
        channel = channelId;
        event("launch", null);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        if (!report) return;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                event("crash", String.valueOf(e));
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    private static void event(String type, String name) {
        if (appId == null) return;
        try {
            queue.add(new JSONObject().put("app_id", appId).put("channel", channel).put("type", type).put("name", name)
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (LOG_ON) Log.d("TCAgent", type + " " + name);
    }

    public static void onPageStart(Context context, String page) {
        event("page_start", page);
    }

    public static void onPageEnd(Context context, String page) {
        event("page_end", page);
    }

    public static void onEvent(Context context, String eventId) {
        event("event", eventId);
    }
}
