// Stand-in for UC Gism ad attribution: builds register, pay, role and upgrade events.
package com.gism.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class GismEventBuilder {
    private final String name;
    private final JSONObject params = new JSONObject();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("create_role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    private GismEventBuilder put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public GismEventBuilder registerType(String type) {
        return put("register_type", type);
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder contentName(String contentName) {
        return put("content_name", contentName);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("pay_amount", amount);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    public GismEvent build() {
        return new GismEvent(name, params);
    }
}
