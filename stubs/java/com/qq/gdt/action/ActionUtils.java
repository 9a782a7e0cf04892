// Stand-in for Tencent GDT action reporting: register, role, level and purchase actions.
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {
    private static void log(String type, Object... kv) {
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
            GDTAction.logAction(type, params);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onRegister(String method, boolean isSuccess) {
        log("REGISTER", "method", method, "success", isSuccess);
    }

    public static void onCreateRole(String roleName) {
        log("CREATE_ROLE", "role_name", roleName);
    }

    public static void onUpdateLevel(int level) {
        log("UPDATE_LEVEL", "level", level);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        log("PURCHASE", "content_type", type, "content_name", name, "content_id", id, "content_num", num,
                "channel", channel, "currency", currency, "value", value, "success", isSuccess);
    }
}
