package com.dorvolin.template.util;

import android.content.Context;

import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ManifestMetaData;

import org.json.JSONObject;

/** The package's settings: the "sswl" node of assets/sswl_config.json, and manifest meta-data. */
public class AppInfoUtils {

    /** The channel id of the config; 1 (the SDK's own channel) when it is missing. */
    public static int getChannelId(Context context) {
        try {
            // Any value that does not parse as an int, including a missing one, falls back to 1.
            return Integer.parseInt(getConfigValue(context, "channelId"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** A value of the config, "" when it has none. */
    public static String getConfigValue(Context context, String key) {
        try {
            // The asset is read and parsed again on every call, with no caching; optString gives
            // "" for a missing key.
            return new JSONObject(ResourceUtils.readAssetText(context, "sswl_config", "json"))
                    .getJSONObject("sswl").optString(key);
        } catch (Exception e) {
            // A missing asset, bad JSON or no "sswl" node is only logged, and the caller just gets
            // "".
            Logger.e("sswl_config.json: " + e.getMessage());
            return "";
        }
    }

    public static String getMetaValue(Context context, String key) {
        return ManifestMetaData.getMetaData(context, key);
    }

    /** "a_b_c"; its third part "1" turns the AppLog tracking on. */
    public static String getSdkMark(Context context) {
        return getConfigValue(context, "sdkMark");
    }

    /** The game's launcher activity class, "" to take the package's launch intent. */
    public static String getLaunchActivityName(Context context) {
        return getConfigValue(context, "launchActivity");
    }
}
