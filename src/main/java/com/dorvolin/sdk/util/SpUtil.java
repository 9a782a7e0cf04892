package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.dorvolin.template.util.SpUtils;

/**
 * The SDK's one preference file: server switches, the logged-in user, real-name and play-time state.
 */
public class SpUtil {

    /**
     * Every get and put helper below uses this file; SdkFlags reaches the same file by extending
     * this class.
     */
    private static final String SP_NAME = "sswl";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static int getInt(Context context, String key) {
        // Missing int and long keys read as 0, missing strings as "".
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background; a read right after it already sees the new
        // value.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Unlike the private putBoolean below, this writes to the named file through SpUtils, not to
     * "sswl".
     */
    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SpUtils.putBoolean(context, spName, key, value);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getOaid(Context context) {
        return getString(context, "oaid");
    }

    public static void saveOaid(Context context, String oaid) {
        putString(context, "oaid", oaid);
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, "user_id", userId);
    }

    public static String getUserId(Context context) {
        return getString(context, "user_id");
    }

    public static String getUid(Context context) {
        return getUserId(context);
    }

    public static String getAccountKey(Context context) {
        return getUserId(context);
    }

    public static void saveUserName(Context context, String userName, String appId) {
        // Username and app id go in one edit, so they are stored together.
        getPreferences(context).edit().putString("sysdk_username", userName).putString("app_id", appId).apply();
    }

    /** Last logged-in account as "name,token", used for the automatic login. */
    public static void saveUserToken(Context context, String userName, String token) {
        // Stored as one string, e.g. name "abc" and token "t1" give "abc,t1".
        putString(context, "user", userName + "," + token);
    }

    public static String getSavedAccount(Context context) {
        return getString(context, "user");
    }

    public static void clearUserInfo(Context context) {
        // On logout this removes the id, saved account, real-name and play-time fields in one
        // edit; oaid, push id, per-uid play-time keys and float ball state stay.
        getPreferences(context).edit().remove("user_id").remove("user").remove("age").remove("underage")
                .remove("is_verified").remove("play_time").remove("userinfo_phone").apply();
    }

    public static void saveUserInfo(Context context, int age, int underage, int isVerified, int playTime) {
        // saveVerifyInfo and saveIdCardInfo write these same four keys.
        getPreferences(context).edit().putInt("age", age).putInt("underage", underage)
                .putInt("is_verified", isVerified).putInt("play_time", playTime).apply();
    }

    public static void saveVerifyInfo(Context context, int age, int underage, int isVerified, int playTime) {
        saveUserInfo(context, age, underage, isVerified, playTime);
    }

    public static void saveIdCardInfo(Context context, int age, int underage, int isVerified, int playTime) {
        saveUserInfo(context, age, underage, isVerified, playTime);
    }

    public static void saveAliPushDeviceId(Context context, String deviceId) {
        putString(context, "ali_push_device_id", deviceId);
    }

    /** The push device id that SdkEntry reports to the server after login (SET_USER_DEVICE_ID). */
    public static String getAliPushDeviceId(Context context) {
        return getString(context, "ali_push_device_id");
    }

    public static void savePlayTime(Context context, String uid, int minutes) {
        // One key per uid, e.g. uid 1001 gives "already_play_time_1001"; clearUserInfo leaves
        // these keys in place.
        putInt(context, "already_play_time_" + uid, minutes);
    }

    public static int getPlayTime(Context context, String uid) {
        return getInt(context, "already_play_time_" + uid);
    }

    public static int getTotalPlayTime(Context context, String uid) {
        // Same key as getPlayTime.
        return getPlayTime(context, uid);
    }

    public static void saveLastPlayTimestamp(Context context, String uid, long time) {
        putLong(context, "last_play_timestamp_" + uid, time);
    }

    public static Long getLastPlayTimestamp(Context context, String uid) {
        // A missing key gives 0, not null.
        return getLong(context, "last_play_timestamp_" + uid);
    }

    public static void saveLimitPlayTime(Context context, String uid, int minutes) {
        putInt(context, "limit_play_time_" + uid, minutes);
    }

    public static int getTotalLimitTime(Context context, String uid) {
        // Reads the key saveLimitPlayTime writes; 0 when unset.
        return getInt(context, "limit_play_time_" + uid);
    }

    public static boolean isLiveEnabled(Context context) {
        return getBoolean(context, "live_status", false);
    }

    public static int getLiveHeartbeatInterval(Context context) {
        // 0 when unset.
        return getInt(context, "live_online_report_interval");
    }

    /** One entry, key x and value y; key -1 when nothing is saved. */
    public static SparseArray<Integer> getFloatPosition(Context context) {
        // The SparseArray is used as a pair with x as key, e.g. saved (120, 300) gives {120: 300}
        // and nothing saved gives {-1: -1}; read it with keyAt(0) and valueAt(0).
        SharedPreferences sp = getPreferences(context);
        SparseArray<Integer> point = new SparseArray<>();
        point.put(sp.getInt("float_x", -1), sp.getInt("float_y", -1));
        return point;
    }

    public static void saveFloatPosition(Context context, int x, int y) {
        getPreferences(context).edit().putInt("float_x", x).putInt("float_y", y).apply();
    }

    public static boolean hasClickedFloatBall(Context context) {
        return getBoolean(context, "float_ball_clicked", false);
    }

    public static void setClickedFloatBall(Context context, boolean clicked) {
        putBoolean(context, "float_ball_clicked", clicked);
    }

    public static boolean needShowSplash(Context context) {
        // Defaults to true, so the splash shows until setNeedShowSplash(false) is called.
        return getBoolean(context, "need_show_splash", true);
    }

    public static void setNeedShowSplash(Context context, boolean show) {
        putBoolean(context, "need_show_splash", show);
    }

    public static void setNotificationRemind(Context context, boolean remind) {
        putBoolean(context, "notification_remind", remind);
    }

    /**
     * Package-private; other packages read it through SdkFlags.isNotifyDialogShown.
     */
    static boolean isNotificationRemind(Context context) {
        return getBoolean(context, "notification_remind", false);
    }

    public static void saveOnlineTime(Context context, String info) {
        putString(context, "online_time", info);
    }

    public static String getOnlineTime(Context context) {
        return getString(context, "online_time");
    }

    public static boolean isDeviceIdSynced(Context context) {
        return getBoolean(context, "device_id_synced", false);
    }

    public static void setDeviceIdSynced(Context context, boolean synced) {
        putBoolean(context, "device_id_synced", synced);
    }

    public static void setHasPatch(Context context, boolean hasPatch) {
        putBoolean(context, "has_patch", hasPatch);
    }

    public static void savePatchVerified(Context context, boolean verified) {
        // Writes the same has_patch key as setHasPatch.
        setHasPatch(context, verified);
    }
}
