package com.dorvolin.template.util;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {

    public static void showTip(Activity activity, String msg) {
        // The button has no listener, so it only dismisses; showing needs the UI thread and a live
        // activity.
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage(msg).setPositiveButton("确定", null).show();
    }
}
