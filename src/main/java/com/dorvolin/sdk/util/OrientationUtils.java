/*
 * Reports whether an activity's current configuration is landscape.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 屏幕方向的工具类
 */
public class OrientationUtils {


    public static boolean isLandscape(Activity activity) {
        int orientation = activity.getResources().getConfiguration()
                .orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        // Undefined or square orientations also return false.
        return false;
    }
}
