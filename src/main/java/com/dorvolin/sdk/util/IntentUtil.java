package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /** The launch intent of an installed package (new task), or null when it is not installed. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start it. RESET_TASK_IF_NEEDED brings up an
            // existing task as the launcher would.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }
}
