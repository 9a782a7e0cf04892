package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.File;

/** Wipes what the SDK keeps on the device: settings, saved accounts, stored ids, cache. */
public class ClearDataUtil {

    public static void clearData(Context context) {
        // These names must match the preference files used by the storing classes. "sswl_accounts"
        // is the one AccountKeys uses.
        for (String name : new String[]{"sswl", "sswl_accounts", "sswl_store", "autoLoginInfo"}) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Only the contents are removed; the cache directory itself stays.
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are deleted first, because File.delete fails on a directory that is not
            // empty.
            delete(file);
            file.delete();
        }
    }
}
