// Stand-in for ByteDance AppLog: after init, queues events (with aid, channel and session) for upload and counts play time between resume and pause.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    public static final List<JSONObject> queue = new ArrayList<>();
    private static InitConfig config;
    private static boolean encrypt;
    private static String session;
    private static long resumedAt;

    public static void setEncryptAndCompress(boolean enable) {
        encrypt = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (config.autoStart) session = UUID.randomUUID().toString();
        onEventV3("launch", new JSONObject());
    }

    public static void onResume(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        if (resumedAt > 0 && config != null && config.enablePlay) {
            try {
                onEventV3("play_session", new JSONObject().put("duration", System.currentTimeMillis() - resumedAt));
            } catch (JSONException ignored) {
            }
        }
        resumedAt = 0;
    }

    static void onEventV3(String event, JSONObject params) {
        if (config == null) return;
        try {
            queue.add(new JSONObject().put("aid", config.aid).put("channel", config.channel).put("session", session)
                    .put("event", event).put("params", params).put("encrypted", encrypt));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (config.logEnable && config.logger != null) config.logger.c(event + " " + params, null);
    }
}
