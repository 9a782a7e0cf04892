// Stand-in for Baidu OCPC action reporting: keeps the settings and queues each logged action (with the OAID and privacy status) for upload.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    public static final List<JSONObject> queue = new ArrayList<>();
    private static long appId;
    private static String appKey;
    private static String oaid = "";
    private static int privacyStatus;
    private static boolean miitDisabled, printLog, clip;

    public static void disenableMiit(boolean disable) {
        miitDisabled = disable;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void enableClip(boolean enable) {
        clip = enable;
    }

    public static void init(Context context, long id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String type) {
        logAction(type, new JSONObject());
    }

    public static void logAction(String type, JSONObject extend) {
        if (appKey == null) return;
        try {
            queue.add(new JSONObject().put("app_id", appId).put("type", type).put("oaid", oaid)
                    .put("privacy", privacyStatus).put("extend", extend));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (printLog) android.util.Log.i("BaiduAction", type + " " + extend);
    }
}
