/*
 * Decides whether an activity's screen has a display cutout and reads the status bar height. On
 * API 28+ it asks the decor view's root window insets. On earlier versions it chooses one of four
 * vendor probes by Build.MANUFACTURER; each probe uses reflection, a system property or a system
 * feature. hasNotch turns a null activity, an unknown manufacturer or any throwable into false.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NotchUtils {

  public static boolean hasNotch(Activity activity) {
    if (activity == null) {
      return false;
    }
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Root insets are null until the decor view is attached to a window, so calling this too
        // early returns false even on a cutout screen.
        if (activity.getWindow().
            getDecorView().getRootWindowInsets() == null) {
          return false;
        }
        return activity.getWindow().
            getDecorView().
            getRootWindowInsets().
            getDisplayCutout() != null;
      } else {
        String manufacturer = android.os.Build.MANUFACTURER;

        // Manufacturer names are matched case-insensitively; an empty or unlisted manufacturer
        // yields false.
        if (!TextUtils.isEmpty(manufacturer)) {
          if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasHuaweiNotch(activity);
          } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasXiaomiNotch(activity);
          } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(activity);
          } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(activity);

          } else {
            return false;
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      Logger.e(e.getMessage());
    }
    return false;

  }

  public static int getStatusBarHeight(Activity activity) {
    if (activity != null) {
      Resources resources = activity.getResources();
      // Looks up the platform dimension by name and returns 0 when it is absent or the activity is
      // null.
      int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
      }
    }
    return 0;

  }

  /**
   * 华为刘海屏判断
   */
  public static boolean hasHuaweiNotch(Activity activity) {
    try {
      ClassLoader cl = activity.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");

      // Invokes the static method by reflection; a missing class or method, or any other
      // exception, yields false.
      return (Boolean) get.invoke(HwNotchSizeUtil);
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean hasOppoNotch(Activity activity) {
    // Has no try block of its own, so when reached through hasNotch a throwable is absorbed by the
    // catch there.
    return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }


  public static boolean hasVivoNotch(Activity activity) {
    try {
      Class<?> ftFeature = Class.forName("android.util.FtFeature");
      Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
      // Passes the flag constant to the reflected static method; any exception yields false.
      return (Boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean hasXiaomiNotch(Activity activity) {
    try {
      final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
      final Method getInt = systemPropertiesClass.getMethod("getInt", String.class, int.class);
      // Reads the property through the hidden SystemProperties.getInt with a default of 0; only a
      // value of exactly 1 counts as a notch.
      return (Integer) getInt.invoke(systemPropertiesClass, "ro.miui.notch", 0) == 1;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

}
