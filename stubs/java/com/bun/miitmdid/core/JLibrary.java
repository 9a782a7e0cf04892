// Stand-in for the MSA OAID SDK 1.0.13: its entry that must run before MdidSdkHelper.InitSdk.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static boolean entered;

    public static void InitEntry(Context context) {
        entered = context != null;
    }
}
