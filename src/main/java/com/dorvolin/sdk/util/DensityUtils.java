/*
 * Rescales display density so that layouts drawn against a template width keep their proportions
 * on any screen. initDensity works out a target density, densityDpi and scaledDensity from the
 * application's current pixel size and writes them into the application's DisplayMetrics. It keeps
 * them in static fields, so applyActivityDensity and applyDensity can later copy them into an
 * activity's or any Resources' metrics. initDensity must run first; until then targetDensity is 0.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕密度适配工具类
 */
public class DensityUtils {

    private static float targetDensity;
    private static float targetScaledDensity;
    private static int targetDensityDpi;
    public static float scaledDensity;


    public static void initDensity(Application application, int templateWidth, int templateHeight,
                                   float templateDensity) {
        Logger.w("sswl",
                "--> templateWidth = " + templateWidth + " ,templateHeight = " + templateHeight + " ,templateDensity =" + templateDensity);
        //获取当前app的屏幕显示信息
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        // These defaults come from a fresh DisplayMetrics, not from the app's own, so the ratio
        // used for scaledDensity below is the default one.
        float systemDensity = metrics.density;
        scaledDensity = metrics.scaledDensity;

        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }

            @Override
            public void onLowMemory() {

            }
        });
        // In portrait the width is matched to templateWidth. In landscape the height, the shorter
        // or equal side, is matched to the same templateWidth.
        boolean isVertical = appDisplayMetrics.widthPixels < appDisplayMetrics.heightPixels;
        Logger.w("sswl",
                "--> appDisplayMetrics.widthPixels = " + appDisplayMetrics.widthPixels + " ,appDisplayMetrics" +
                        ".heightPixels = " + appDisplayMetrics.heightPixels);
        Logger.w("sswl",
                "--> appDisplayMetrics.density = " + appDisplayMetrics.density + " ,appDisplayMetrics" +
                        ".densityDpi = " + appDisplayMetrics.densityDpi + " ,appDisplayMetrics" +
                        ".scaledDensity = " + appDisplayMetrics.scaledDensity);
        //计算目标density.dpi.scaledDensity
        if (isVertical) {
            //以宽度为基准
            targetDensity = (appDisplayMetrics.widthPixels * templateDensity / templateWidth);
        } else {
            targetDensity = (appDisplayMetrics.heightPixels * templateDensity / templateWidth);
        }
        // 160 dpi is density 1.0. A 1080-pixel-wide portrait screen with templateWidth 360 and
        // templateDensity 1 gives targetDensity 3.0 and densityDpi 480. A 2340x1080 landscape
        // screen uses its height of 1080 and gives the same 3.0.
        targetDensityDpi = (int) (targetDensity * 160);
        // Keeps the default metrics' scaledDensity-to-density ratio on top of the new density.
        targetScaledDensity = targetDensity * scaledDensity / systemDensity;
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        Logger.w("sswl",
                "--> targetDensity = " + targetDensity + " ,targetDensityDip = " + targetDensityDpi + " targetScaledDensity =" + targetScaledDensity);
    }


    public static void applyActivityDensity(Activity activity) throws Exception {

        // targetDensity stays 0 until initDensity has run. This method throws in that case, while
        // applyDensity logs and returns.
        if (targetDensity <= 0) {
            throw new Exception("please invoke initApplication() in your Application onCreate()");
        }

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        Logger.w("sswl",
                "--> activityDisplayMetrics.density = " + activityDisplayMetrics.density + " ,activityDisplayMetrics" +
                        ".densityDpi = " + activityDisplayMetrics.densityDpi + " activityDisplayMetrics" +
                        ".scaledDensity =" + activityDisplayMetrics.scaledDensity);
    }

    public static void applyDensity(Resources resources) {

        if (targetDensity <= 0) {
            Logger.e("sswl","please invoke initApplication() in your Application onCreate()");
            return;
        }

        DisplayMetrics activityDisplayMetrics = resources.getDisplayMetrics();
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
