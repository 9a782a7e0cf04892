package com.dorvolin.sdk.util;

import android.content.Context;

public class LogPrefix {

    public static String get(Context context) {
        // Gives "package/process". The process part reads "null" when the lookup finds no match.
        return context.getPackageName() + "/" + CurrentProcessUtils.getProcessName(context);
    }
}
