/*
 * Uses reflection on the hidden fields of the platform's WindowManagerGlobal singleton to read its
 * window views and their layout params. The static block resolves the class and instance once. If
 * that fails it throws, so the class cannot be initialized and every later use fails.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.dorvolin.reflect.ReflectHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class WindowManagerReflector {

    private static Class<?> windowManagerGlobalClass;
    private static Object windowManagerGlobalInstance;

    static {
        try {
            windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod =
                    ReflectHelper.getDeclaredMethod(
                            windowManagerGlobalClass, "getInstance", new Class[0]);
            windowManagerGlobalInstance = getInstanceMethod.invoke(null);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns null when the field cannot be read.
     */
    public static List<View> getViews() {
        List<View> views = null;
        try {
            Field mViews = ReflectHelper.getDeclaredField(windowManagerGlobalClass, "mViews");
            views = (List<View>) mViews.get(windowManagerGlobalInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return views;
    }

    public static List<WindowManager.LayoutParams> getParams() {
        List<WindowManager.LayoutParams> params = null;
        try {
            Field mParams = ReflectHelper.getDeclaredField(windowManagerGlobalClass, "mParams");
            params = (List<WindowManager.LayoutParams>) mParams.get(windowManagerGlobalInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Relies on mViews and mParams being parallel lists, so the decor view's index picks its own
     * layout params. Returns false when the decor view is not in the global list. Otherwise it
     * returns true once any window has a null token, a token equal to the decor's window token, or
     * one equal to its params token.
     */
    public static boolean hasWindowOfActivity(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        IBinder windowToken = rootView.getWindowToken();

        int index = getViews().indexOf(rootView);
        if (index < 0) {
            return false;
        }
        List<WindowManager.LayoutParams> params = getParams();
        WindowManager.LayoutParams attachedWindow = params.get(index);
        IBinder attachTk = attachedWindow.token;

        for (WindowManager.LayoutParams param : params) {
            if (param.token == null || (param.token == windowToken) || (param.token == attachTk)) {
                return true;
            }
        }
        return false;
    }
}
