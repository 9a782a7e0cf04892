package com.dorvolin.sdk.util;

import android.content.Context;

/** SpUtil under a second name (same preference file), plus the notification prompt flags. */
public class SdkFlags extends SpUtil {

    /**
     * 0 when the count was never stored.
     */
    public static int getNotifyPromptCount(Context context) {
        return getInt(context, "notify_prompt_count");
    }

    public static void setNotifyPromptCount(Context context, int count) {
        putInt(context, "notify_prompt_count", count);
    }

    /**
     * Reads SpUtil's notification_remind flag, false until it is set.
     */
    public static boolean isNotifyDialogShown(Context context) {
        return isNotificationRemind(context);
    }
}
