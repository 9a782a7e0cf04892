/*
 * Tells whether the assets lebianYun, lebianMicro and lebianStandard each have non-empty content,
 * as read by SswlConfigLoader.readAssetFile; nothing is cached, so every call reads the asset
 * again.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.util.SswlConfigLoader;

public class LebianChannelChecker {

    public static boolean hasLebianYun(Context context) {
        return !TextUtils.isEmpty(SswlConfigLoader.readAssetFile(context, "lebianYun"));
    }

    public static boolean hasLebianMicro(Context context) {
        return !TextUtils.isEmpty(SswlConfigLoader.readAssetFile(context, "lebianMicro"));
    }

    public static boolean hasLebianStandard(Context context) {
        return !TextUtils.isEmpty(SswlConfigLoader.readAssetFile(context, "lebianStandard"));
    }
}
