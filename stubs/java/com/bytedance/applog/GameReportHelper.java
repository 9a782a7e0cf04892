// Stand-in for ByteDance AppLog's game events: each becomes an AppLog event.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    private static void report(String event, Object... kv) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
            AppLog.onEventV3(event, params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        report("purchase", "content_type", type, "content_name", name, "content_id", id, "content_num", num,
                "payment_channel", channel, "currency", currency, "is_success", isSuccess, "currency_amount", amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        report("create_gamerole", "gamerole_id", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "level", level);
    }
}
