package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.template.util.PermissionUtil;

/** Runtime permissions: checks through PermissionUtil, requests with a result through PermissionActivity. */
public class PermissionUtils {

    /**
     * Adds onFinished to PermissionUtil's callback; handleResult hands this type on to
     * handlePermissionResultWithRationale.
     */
    public interface PermissionCallback extends PermissionUtil.PermissionCallback {
        void onFinished();
    }

    /** Permissions from the config's "permissions" node (all / force). */
    public static String[] allPermissions = new String[0];
    /**
     * Both arrays start empty and are replaced as a whole, so until the config sets them a request
     * carries an empty force list.
     */
    public static String[] forcePermissions = new String[0];
    public static final int REQUEST_CODE = 5;

    public static boolean hasStoragePermission(Context context) {
        return PermissionUtil.hasStoragePermission(context);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return PermissionUtil.hasPhoneStatePermission(context);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return PermissionUtil.isPermissionGranted(activity, permission);
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return PermissionUtil.hasAllPermissions(activity, permissions);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionUtil.requestPermissions(activity, permissions, requestCode);
    }

    /** Asks in PermissionActivity, which hands the result to the callback (SdkCallbacks.permissionCallback). */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          com.dorvolin.sdk.callback2.PermissionCallback callback) {
        // The callback sits in one static slot, so a second request made before the first result
        // arrives overwrites the first callback.
        SdkCallbacks.permissionCallback = callback;
        Intent intent = new Intent();
        // Started by class name, so the activity must be declared in the manifest under exactly
        // this name.
        intent.setClassName(activity, "com.dorvolin.sdk.module.common.activity.PermissionActivity");
        intent.putExtra("need_permissions", permissions);
        // The force list always comes from the static field, not from the caller.
        intent.putExtra("need_force_permissions", forcePermissions);
        activity.startActivity(intent);
    }

    public static void handleResult(Activity activity, int requestCode, String[] forcePermissions, String[] permissions,
                                    int[] grantResults, String message, PermissionCallback callback) {
        PermissionUtil.handlePermissionResultWithRationale(activity, requestCode, forcePermissions, permissions,
                grantResults, message, callback);
    }
}
