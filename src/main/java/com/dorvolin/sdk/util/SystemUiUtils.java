package com.dorvolin.sdk.util;

import android.view.View;

public class SystemUiUtils {

    /** Full screen: status and navigation bars hidden until swiped in. */
    public static void hideSystemUi(View decorView) {
        // The LAYOUT flags lay content out as if the bars were gone, so it does not jump when they
        // show briefly.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
