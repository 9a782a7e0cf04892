/*
 * Puts plain text on the system clipboard as the primary clip, replacing what was there, and
 * reaches the clipboard service through the activity.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
    /**
     * 复制内容到剪贴板
     */
    public static void copyToClipboard(Activity activity, String text){
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }
}
