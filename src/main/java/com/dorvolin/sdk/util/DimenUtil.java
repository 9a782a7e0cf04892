/*
 * Offers static helpers for screen size, dp/sp/px conversion, status bar height, screenshots and
 * window alpha. Width and height come from the display's real metrics on API 17 and above, and
 * from the resource DisplayMetrics below that. The integer converters read density or
 * scaledDensity from the resource metrics and round by adding 0.5 before the cast. getScreenHeight
 * logs cutout insets and several height readings but returns the plain metric height without
 * subtracting any of them.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 手机相关工具类
 */
public class DimenUtil {

    private DimenUtil() {
    }

    public static int getScreenWidth(Activity attachActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists only from API 17, hence the version check; on older systems the
        // resource metrics replace dm.
        if (Build.VERSION.SDK_INT >= 17) {
            attachActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = getDisplayMetrics(attachActivity);
        }
        return dm.widthPixels;
    }


    public static int getScreenHeight(Activity attachActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            attachActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = getDisplayMetrics(attachActivity);
        }
        int screenHeight = dm.heightPixels;
        // DisplayCutout needs API 28. getRootWindowInsets is null until the decor view is
        // attached, and in that case nothing about the cutout is logged.
        if (Build.VERSION.SDK_INT >= 28) {
            //获取挖孔屏幕外框高度
            WindowInsets windowInsets = attachActivity.getWindow().getDecorView().getRootWindowInsets();
            if (null != windowInsets) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (null != displayCutout) {
                    Logger.d("hao", "**controlView**boundRectListSize = " + displayCutout.getBoundingRects().size());
                    Logger.d("hao", "**controlView**getInsetBottom: " + displayCutout.getSafeInsetBottom());
                    Logger.d("hao", "**controlView**getInsetLeft: " + displayCutout.getSafeInsetLeft());
                    Logger.d("hao", "**controlView**getInsetRight: " + displayCutout.getSafeInsetRight());
                    Logger.d("hao", "**controlView**getInsetTop: " + displayCutout.getSafeInsetTop());
                }
            }
        }
        //状态栏
        Logger.e("hao", "状态栏的高度：" + DimenUtil.getStatusBarHeight(attachActivity.getApplicationContext()));
        Logger.e("hao", "传统方法screenHeight:" + getDisplayMetrics(attachActivity).heightPixels);
        Logger.e("hao", "api17以上的方法screenHeight:" + screenHeight);
        // Only the metric height is returned; the cutout insets and status bar height above are
        // logging only.
        return screenHeight;
    }

    /**
     * DisplayMetrics density	float	The logical density of the display. //即屏幕密度
     * DisplayMetrics scaledDensity	float	The scaling factor for fonts displayed on the display.
     *
     * @return 屏幕密度 like 1.5
     */
    public static float getDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.density;
    }


    public static float getScaledDensity(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.scaledDensity;
    }

    /**
     * 据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        // Adding 0.5 and truncating rounds positive results half up: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5. Negative values truncate toward zero: -3 dp gives -4.
        final float scale = getDensity(context);
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Unlike dip2px, this keeps the fractional result and reads the metrics directly from the
     * context's resources.
     */
    public static float dipToPxFloat(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, int pxValue) {
        // Example: 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which truncates to 33.
        final float scale = getDensity(context);
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Uses scaledDensity, which follows the user's font scale, so the same sp value yields more
     * pixels when larger text is chosen.
     */
    public static int sp2px(Context context, int spValue) {
        final float scale = getScaledDensity(context);
        return (int) (spValue * scale + 0.5f);
    }


    public static int px2sp(Context context, int pxValue) {
        final float scale = getScaledDensity(context);
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 获取状态栏高度值
     *
     * @return 状态栏高度值
     */
    public static int getStatusBarHeight(Context context) {
        // The reflective branch below runs only when the lookup succeeds with a size of 0 or less.
        // An unknown identifier makes getDimensionPixelSize throw before that branch is reached.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        Logger.debug("getStatusBarHeight height:" + height);
        if (height <= 0) {
            try {
                // Reads the internal R dimen class by reflection; any failure is printed, and the
                // earlier height is returned.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                height = context.getResources().getDimensionPixelSize(x);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return height;
    }

    /**
     * 获取屏幕截图，包含状态栏
     */
    public static Bitmap captureScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns a bitmap. The
        // copy is taken before destroyDrawingCache releases the cache.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = decorView.getDrawingCache();

        Bitmap temBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
        decorView.destroyDrawingCache();
        return temBitmap;
    }

    /**
     * 获取屏幕截图，不包含状态栏
     */
    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = decorView.getDrawingCache();

        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;

        // outRect.top is taken as the status bar height. For example, a top of 63 on a
        // 2400-pixel-high cache keeps rows 63 to 2399, a height of 2337; a top of 0 keeps the
        // whole view.
        Bitmap temBitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth(), bmp.getHeight() - statusBarHeight);
        decorView.destroyDrawingCache();
        return temBitmap;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * <p>动态调节窗口透明度</p>
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // The change takes effect only when the modified params are passed back through
        // setAttributes. Alpha runs from 0 (fully transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
