package com.dorvolin.sdk.util;

import android.content.Context;

import com.dorvolin.template.util.SpUtils;

/** Small string store (ids kept beside their copies on the sd card). */
public class PrefStore {

    /**
     * A separate file from SpUtil's "sswl", so the same key name here does not touch SpUtil's
     * value.
     */
    private static final String SP_NAME = "sswl_store";

    public static String get(Context context, String key) {
        return SpUtils.getString(context, SP_NAME, key);
    }

    public static void put(Context context, String key, String value) {
        SpUtils.putString(context, SP_NAME, key, value);
    }

    /**
     * read and write are plain aliases of get and put.
     */
    public static String read(Context context, String key) {
        return get(context, key);
    }

    public static void write(Context context, String key, String value) {
        put(context, key, value);
    }
}
