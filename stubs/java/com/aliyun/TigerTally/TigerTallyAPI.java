// Stand-in for Ali TigerTally (app protection): init with the app key, then signs request bodies (HMAC-SHA256 of account and body under the app key).
package com.aliyun.TigerTally;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TigerTallyAPI {
    public enum CollectType { DEFAULT }

    private static String account = "";
    private static String appKey;

    public static void setAccount(String acc) {
        account = acc == null ? "" : acc;
    }

    /** 0 = OK, -1 = no app key. */
    public static int init(Context context, String key, CollectType type) {
        if (TextUtils.isEmpty(key)) return -1;
        appKey = key;
        return 0;
    }

    public static String vmpSign(int type, byte[] input) {
        if (appKey == null) return "you must call init first";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA256"));
            mac.update((type + ":" + account + ":").getBytes("UTF-8"));
            return Base64.encodeToString(mac.doFinal(input), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
