// Stand-in for the Kwai ad monitor SDK: after init, queues events (with app id, channel and the OAID asked of the proxy) for upload.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static final List<JSONObject> queue = new ArrayList<>();
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        if (turboConfig.appId == null || turboConfig.appId.isEmpty()) throw new IllegalArgumentException("appId empty");
        config = turboConfig;
    }

    private static void event(String name, Object... kv) {
        if (config == null) return;
        try {
            JSONObject e = new JSONObject().put("app_id", config.appId).put("app_name", config.appName)
                    .put("channel", config.appChannel).put("event", name)
                    .put("oaid", config.oaidProxy == null ? "" : config.oaidProxy.getOAID());
            for (int i = 0; i < kv.length; i += 2) e.put((String) kv[i], kv[i + 1]);
            // Events only pile up in queue; the real SDK uploads them.
            queue.add(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (config.debug) Log.d("TurboAgent", name);
    }

    public static void onAppActive() {
        event("app_active");
    }

    public static void onRegister() {
        event("register");
    }

    public static void onPay(double amount) {
        event("pay", "amount", amount);
    }

    public static void onPageResume(Activity activity) {
        event("page_resume", "page", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        event("page_pause", "page", activity.getClass().getName());
    }

    public static void onGameCreateRole(String roleName) {
        event("create_role", "role_name", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        event("upgrade_role", "level", level);
    }

    public static void reportGameServer(ServerType type) {
        event("game_server", "type", type.name());
    }
}
