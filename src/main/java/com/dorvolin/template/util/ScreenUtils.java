/*
 * Converts between dp, sp and px using the context's current DisplayMetrics, reports screen size
 * and status bar height, and copies the window's decor view into a bitmap. Every metric read goes
 * through getDisplayMetrics.
 */
package com.dorvolin.template.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Field;

public class ScreenUtils {

    public static boolean isPortrait(Activity context){
        // Reads a bool resource named "isPortrait"; if no such resource exists the id is 0 and
        // getBoolean throws NotFoundException.
        return context.getResources().getBoolean(ResourceUtils.getBoolId(context,"isPortrait"));
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static float getScaledDensity(Context context) {
        return getDisplayMetrics(context).scaledDensity;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive results to nearest, e.g. 10dp at density
        // 2.75 is 27.5 + 0.5 = 28px.
        return (int)(dp * getDensity(context) + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return (int)(px / getDensity(context) + 0.5f);
    }

    public static int spToPx(Context context, int sp) {
        return (int)(sp * getScaledDensity(context) + 0.5f);
    }

    public static int pxToSp(Context context, int px) {
        return (int)(px / getScaledDensity(context) + 0.5f);
    }

    /**
     * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
     * pixels; returns -1 if any reflective step fails.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        try {
            //根据资源ID获取响应的尺寸值
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        // Copies the whole drawing cache, which may be smaller than the display (a navigation bar).
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
        // The copy is taken before destroyDrawingCache releases the cache bitmap.
        cv.destroyDrawingCache();
        return bmp;
    }

    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is taken as the status bar height, e.g. a top of 63 on a
        // 2000-row cache keeps the 1937 rows starting at row 63.
        int statusBarHeight = frame.top;
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth(), bmp.getHeight() - statusBarHeight);
        cv.destroyDrawingCache();
        return bmp;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
