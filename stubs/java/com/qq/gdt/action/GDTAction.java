// Stand-in for Tencent GDT action reporting: after init, queues actions (with user id and channel) for upload.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static final List<JSONObject> queue = new ArrayList<>();
    private static String actionSetId, channelId, userId;
    private static ChannelType channelType;

    public static void init(Context context, String id, String key, ChannelType type, String channel) {
        // Key and context go unused; the real SDK uploads actions, while this stub only queues
        // them.
        actionSetId = id;
        channelType = type;
        channelId = channel;
    }

    public static void setUserUniqueId(String id) {
        userId = id;
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static void logAction(String type, JSONObject params) {
        if (actionSetId == null) return;
        try {
            queue.add(new JSONObject().put("action_set_id", actionSetId).put("channel", channelType + ":" + channelId)
                    .put("user_id", userId).put("action_type", type).put("params", params));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
