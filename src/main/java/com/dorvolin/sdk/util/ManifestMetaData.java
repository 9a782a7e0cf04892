/*
 * Reads application meta-data from the app manifest through PackageManager and returns it as
 * strings. The named getters each pass a fixed key to getMetaData. getMetaData returns null for a
 * null context, an empty key or any missing link in the PackageManager, ApplicationInfo and Bundle
 * chain, and it logs an error whenever the result is empty. getMetaDataString is a deprecated
 * variant that reads only String-typed entries and logs nothing.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 获取清单文件中自定义数据（配置）
 */

public class ManifestMetaData {

    /**
     * 获取广点通的ActionId
     */
    public static String getActionId(Context context) {
        return getMetaData(context, "GDT_ACTION_ID");
    }

    /**
     * 获取广点通的actionKey
     */
    public static String getActionKey(Context context) {
        return getMetaData(context, "GDT_ACTION_KEY");
    }

    /**
     * 获取渠道
     */
    public static String getOpenPlatform(Context context) {
        return getMetaData(context, "OPEN_PLAMFORM");
    }

    /**
     * 获取支付宝环境配置
     */
    public static String getAlipaySandbox(Context context) {
        return getMetaData(context, "ALIPAY_SANDBOX");
    }

    /**
     * 获取appId
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "SSWL_APPID");
    }

    /**
     * 获取清单文件中的自定义数据
     */
    public static String getMetaData(Context context, String metaDataName) {
        if (null == context || TextUtils.isEmpty(metaDataName)) {
            return null;
        }
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) {
                return null;
            }
            // ApplicationInfo.metaData is only filled in when GET_META_DATA is passed; without
            // this flag the Bundle below would be null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null == applicationInfo) {
                return null;
            }
            Bundle metaData = applicationInfo.metaData;
            if (null == metaData) {
                return null;
            }
            Object object = metaData.get(metaDataName);
            if (null == object) {
                return null;
            }
            // String.valueOf lets non-String entries work as well, so a numeric value that the
            // manifest parser stored as an Integer comes back as its decimal text.
            value = String.valueOf(object);
            // Only one leading underscore is removed, so "_12345" is returned as "12345" and "__x"
            // as "_x".
            if (!TextUtils.isEmpty(value) && value.startsWith("_")) {
                value = value.substring(1);
            }
        } catch (Exception e) {
            // Exceptions such as NameNotFoundException are printed, and the method falls through
            // with value still null, which then triggers the error log below.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(value)) {
            Logger.error("metaDataName = " + metaDataName + "没有找到");
        }
        return value;
    }

    //获取清单文件中的自定义数据
    @Deprecated
    public static String getMetaDataString(Context context, String metaDataName) {
        if (null == context || TextUtils.isEmpty(metaDataName)) {
            return null;
        }
        // Starts as an empty string, so an exception thrown before the assignment returns "",
        // while the explicit null checks return null.
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null == packageManager) {
                return null;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null == applicationInfo) {
                return null;
            }
            Bundle metaData = applicationInfo.metaData;
            if (null == metaData) {
                return null;
            }
            // getString returns null when the key is absent or its value is not a String, so
            // numeric entries come back as null here, unlike in getMetaData.
            value = metaData.getString(metaDataName);
        } catch (Exception e) {
        }
        return value;
    }

}
