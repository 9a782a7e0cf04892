/*
 * Finds the installed WebView provider APK and adds it to an app's AssetManager through hidden
 * methods reached by reflection. The package name comes from WebViewFactory through a reflective
 * call chosen by API level. Its APK path comes from PackageManager, and the add method is also
 * chosen by API level. Success is cached in a static flag, so later calls return true at once;
 * failures are not cached and are retried.
 */
package com.dorvolin.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorvolin.template.util.ReflectUtil;
import java.lang.reflect.Method;

public class WebViewCompat {

    /**
     * From API 28, each process whose name differs from the package name gets its own WebView data
     * directory suffix. The platform requires this before the process uses WebView.
     */
    private void setWebViewProcessSuffix(Application context) {
        if (Build.VERSION.SDK_INT >= 28) {
            //android 9.0需要对不同进程设置后缀
            String processName = Application.getProcessName();
            if (!TextUtils.equals(context.getPackageName(), processName)) { //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private static boolean webViewLoaded = false;

    public static boolean addWebViewAssetPath(Context context) {
        if (webViewLoaded) {
            return true;
        }
        String apkPath = getWebViewApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        try {
            Method addAssetPathMethod = getAddAssetPathMethod();
            if (addAssetPathMethod != null) {
                // The hidden method returns an int cookie, and only a value above zero counts as
                // loaded.
                webViewLoaded = (Integer) addAssetPathMethod.invoke(context.getAssets(), apkPath) > 0;
                return webViewLoaded;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Method getAddAssetPathMethod() {
        // API 24 and later use addAssetPathAsSharedLibrary, earlier levels use addAssetPath. A
        // missing method yields null, which addWebViewAssetPath reports as false.
        if (Build.VERSION.SDK_INT >= 24) {
            Method addAssetPathMethod = null;
            try {
                addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPathAsSharedLibrary", String.class);
                addAssetPathMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return addAssetPathMethod;
        }
        Method addAssetPathMethod = null;
        try {
            addAssetPathMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return addAssetPathMethod;
    }

    private static String getWebViewApkPath(Context context) {
        if (TextUtils.isEmpty(getWebViewPackageName())) {
            return null;
        }
        try {
            // Any failure, including a provider that is not installed, gives null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(getWebViewPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
            return pi.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {

        }
        return null;
    }

    private static String getWebViewPackageName() {
        // Below API 21 no name is looked up, so the asset path is never added.
        if (Build.VERSION.SDK_INT <= 20) {
            return null;
        }
        switch (Build.VERSION.SDK_INT) {
            case 21:
            case 22:
                return getWebViewPackageNameV21();
            case 23:
                return getWebViewPackageNameV23();
            case 24:
                return getWebViewPackageNameV24();
            default:
                return getWebViewPackageNameDefault();
        }
    }

    private static String getWebViewPackageNameV21() {
        try {
            return (String) ReflectUtil.invokeStaticMethod("android.webkit.WebViewFactory", "getWebViewPackageName", null);
        } catch(Throwable e) {

        }
        // When the reflective call throws, a fixed package name is used instead.
        return "com.google.android.webview";
    }

    private static String getWebViewPackageNameV23() {
        return getWebViewPackageNameV21();
    }

    private static String getWebViewPackageNameV24() {
        try {
            // From API 24 the name is read from the context that the reflective call returns. Any
            // failure falls back to the same fixed name.
            Context context = (Context) ReflectUtil.invokeStaticMethod("android.webkit.WebViewFactory", "getWebViewContextAndSetProvider", null);
            return context.getApplicationInfo().packageName;
        } catch(Throwable e) {
        }
        return "com.google.android.webview";
    }

    private static String getWebViewPackageNameDefault() {
        return getWebViewPackageNameV24();
    }

}
