/*
 * Wraps Android runtime permission checks, requests and result handling for an activity. Callers
 * ask for a fixed group of permissions through the request methods, which go through
 * requestPermissionsIfNeeded and ask the system only for permissions not yet granted. The
 * activity's result callback then passes the grant results to one of the handlePermissionResult
 * variants. These run on the UI thread and either report success through PermissionCallback or
 * show a dialog. The dialog either re-requests the same permissions with the same request code,
 * which starts the cycle again, or opens the app's system settings page.
 */
package com.dorvolin.template.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.util.Logger;

import java.util.ArrayList;

public class PermissionUtil{

    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Request codes a caller may pass to the request methods; the handle methods reuse whatever
     * code they receive when the dialog re-requests.
     */
    public static final int REQUEST_CODE_PERMISSION = 10000;
    public static final int REQUEST_CODE_PERMISSION_ALT = 10001;

    /**
     * onGranted runs when every result is granted, or in the rationale variant when no denied
     * permission is on the rationale list. onDenied runs when the dialog's negative button is
     * pressed, and in the settings variant also before the dialog appears.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }


	public static final int MAX_RETRY_COUNT = 5;
    
    /**
    * 打印权限
    * @param context
    */
	public static void logRequestedPermissions(Context context) {

		try {

			// GET_PERMISSIONS is needed for requestedPermissions to be filled; a
			// NameNotFoundException is only printed, and nothing is logged then.
			PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			// 可以用来检查是否权限存在
			String[] permissions = pack.requestedPermissions;
			
			StringBuilder stringBuilder = new StringBuilder(); 
			for (int i=0;i<permissions.length;i++){
				String permission = permissions[i];
				// Each entry becomes one line of index, dash and name, for example
				// "0-android.permission.CAMERA".
				stringBuilder.append(i+"-"+permission+"\n");
			}
			
			Log.i("min77", "所需权限：\n" + stringBuilder.toString());

            // 危险权限列表（未使用）
            String[] dangerousPermissions = new String[] { "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                    "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
                    "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                    "android.permission.WRITE_CALL_LOG", "android.permission.USE_SIP",
                    "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_CALENDAR",
                    "android.permission.WRITE_CALENDAR", "android.permission.CAMERA", "android.permission.BODY_SENSORS",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.RECORD_AUDIO", "android.permission.READ_SMS",
                    "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
                    "android.permission.RECEIVE_SMS", "android.permission.SEND_SMS"};

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * Each group is passed whole to requestPermissionsIfNeeded; hasStoragePermission and
     * hasPhoneStatePermission read element 0 of the single-entry arrays.
     */
    static final String[] PHONE_STATE_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };
    static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    static final String[] ACCOUNTS_PERMISSIONS = new String[] {
            Manifest.permission.GET_ACCOUNTS
    };
    static final String[] PHONE_AND_STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    static final String[] PHONE_STORAGE_ACCOUNTS_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * A null or empty name returns false without asking the system; any result other than
     * PERMISSION_GRANTED returns false. Unlike isPermissionGranted, this asks the system on every
     * API level instead of consulting needsRuntimePermission.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) return false;
        int permissionResult = ContextCompat.checkSelfPermission(context, permission);
        if (
				PackageManager.PERMISSION_DENIED == permissionResult) {
			Logger.d(permission + " is denied");
		}
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return checkPermission(context, STORAGE_PERMISSIONS[0]);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return checkPermission(context, PHONE_STATE_PERMISSIONS[0]);
    }
    
    /**
     * The boolean from requestPermissionsIfNeeded is dropped here and in requestPermissions, so
     * these callers can't tell whether a request was started.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        requestPermissionsIfNeeded(activity, new String[] {permission}, requestCode);
    }
    
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) 
    { 
    	requestPermissionsIfNeeded(activity, permissions, requestCode);
    }

    /**
     * Returns true when nothing needs asking (all granted, or below API 23), so the caller can go
     * on at once. False means a system request is pending and its answer arrives in the activity's
     * onRequestPermissionsResult with requestCode. Example: phone state granted and storage not,
     * so only storage is requested and false is returned.
     */
    private static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        String[] showPermissions = filterUngrantedPermissions(activity, permissions);
        if (showPermissions.length > 0) {
            ActivityCompat.requestPermissions(activity, showPermissions, requestCode);
            return false;
        }
       
        return true;
    }

    public static boolean requestPhoneStatePermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STATE_PERMISSIONS, requestCode);
    }

    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean requestAccountsPermission(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, ACCOUNTS_PERMISSIONS, requestCode);
    }

    public static boolean requestPhoneAndStoragePermissions(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_AND_STORAGE_PERMISSIONS, requestCode);
    }

    public static boolean requestAllPermissions(Activity activity, int requestCode) {
        return requestPermissionsIfNeeded(activity, PHONE_STORAGE_ACCOUNTS_PERMISSIONS, requestCode);
    }

    /**
     * An empty results array counts as not granted: the system delivers an empty array when the
     * request is interrupted, which is a cancellation.
     */
    public static boolean allGranted(int[] results) {
        // Any single non-granted entry fails the whole set, for example [GRANTED, DENIED] gives
        // false.
        if (results.length == 0) return false;
        for (int res : results) {
            if (res != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Below API 23 this always returns true; an empty array also returns true because the loop
     * never runs, unlike allGranted, which rejects an empty array.
     */
    @SuppressLint("NewApi")
    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        if (!needsRuntimePermission()) return true;
        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static String[] filterUngrantedPermissions(Activity activity, String[] permissions) {
        // The empty array below API 23 makes requestPermissionsIfNeeded skip the system request;
        // otherwise the ungranted names keep their input order.
        if (!needsRuntimePermission()) return new String[0];
        ArrayList<String> filtered = new ArrayList<>();
        for (String perm : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED)
                filtered.add(perm);
        }
        if (filtered.isEmpty()) return new String[0];
        return filtered.toArray(new String[filtered.size()]);
    }

    @SuppressLint("NewApi")
    public static boolean isPermissionGranted(Activity activity, String permission) {
        if (!needsRuntimePermission()) return true;
        return ActivityCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as the Activity overload; Java picks the Activity one whenever the argument's
     * static type is Activity.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (!needsRuntimePermission()) return true;
        return ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * API 23 (M) is the first level where dangerous permissions are granted at run time instead of
     * at install.
     */
    public static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Posting to the UI thread lets the dialog be built and shown from any calling thread. Denied
     * or empty results lead to the dialog, and full grant leads to onGranted; callback must not be
     * null.
     */
    public static void handlePermissionResult(final Activity activity, final int requestCode, final String[] permissions,  final int[] grantResults, final String message, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!PermissionUtil.allGranted(grantResults)) {
                    PermissionUtil.showPermissionDialog(activity, requestCode, permissions, message, callback);
                }
                else {
                    callback.onGranted();
                }
            }
        });

    }


    /**
     * Assumes permissions and grantResults line up by index. Denied permissions not on the
     * rationale list are only logged. Example: permissions [PHONE, STORAGE], results [DENIED,
     * DENIED], rationalePermissions [STORAGE] logs PHONE, shows the dialog for STORAGE and skips
     * onGranted. If no denied name is on the list, or the list is null or empty, onGranted is
     * called.
     */
    public static void handlePermissionResultWithRationale(final Activity activity, final int requestCode, final String[] rationalePermissions , final String[] permissions,  final int[] grantResults, final String message, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!PermissionUtil.allGranted(grantResults)) {
                    boolean isAllPermissionGranted = true;
                    for (int i=0;i<grantResults.length;i++) {
                        // Once a dialog has been shown the flag is false, so later entries are
                        // skipped and at most one dialog appears per result.
                        if(isAllPermissionGranted) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Log.e("min77", "未授权:" + permissions[i]);
                                if (rationalePermissions != null && rationalePermissions.length > 0) {
                                    for (String rationalePermission : rationalePermissions) {
                                        if (!TextUtils.isEmpty(rationalePermission) && rationalePermission.equals(permissions[i])) {
                                            PermissionUtil.showPermissionDialog(activity, requestCode, permissions, message, callback);
                                            isAllPermissionGranted = false;
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    if(isAllPermissionGranted) {
                        callback.onGranted();
                    }
                }
                else {
                    callback.onGranted();
                }
            }
        });

    }

    /**
     * onDenied is called before the dialog shows, and again if the user later presses the negative
     * button, so the callback can receive it twice.
     */
    public static void handlePermissionResultWithSettings(final Activity activity, final int requestCode, final String[] permissions,  final int[] grantResults, final String message, final String negativeButtonText, final PermissionCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!PermissionUtil.allGranted(grantResults)) {
                    callback.onDenied();
                    PermissionUtil.showPermissionDialogWithButton(activity, requestCode, permissions, message, negativeButtonText, callback);
                }
                else {
                    callback.onGranted();
                }
            }
        });

    }


    /**
     * The dialog's positive button depends on the loop below. If it stays true, "continue"
     * re-requests the whole array, and requestPermissionsIfNeeded drops the ones already granted.
     * If it becomes false, the button opens settings. shouldShowRequestPermissionRationale is
     * false after the user chose not to be asked again, and before the first request.
     */
    private static void showPermissionDialog(final Activity activity, final int requestCode, final String[] permissions, String message, final PermissionCallback callback){
        //show confirm pop
        boolean isConfirmMsg = true;
        // The flag stays true only if every permission is granted or its rationale check is true.
        // The first false result sticks, because later entries are no longer checked.
        for (int i=0;i<permissions.length;i++){
            if(isConfirmMsg){
                // Example: [PHONE granted, STORAGE denied with rationale false] gives true and
                // then false, so the settings path is taken.
                isConfirmMsg = isPermissionGranted(activity, permissions[i]) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        // With no caller message, a default text naming the app from getAppName is used.
        if(TextUtils.isEmpty(message)){
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦",getAppName(activity)));
        }else{
            builder.setMessage(message);
        }

        if(isConfirmMsg){
            builder.setPositiveButton("继续授权",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.requestPermissions(activity,permissions,requestCode);
                }
            });
        }else{
            String appName = getAppName(activity);
            // This replaces any message set above, including a caller-supplied one, with text
            // naming the app twice.
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏",appName,appName));
            builder.setPositiveButton("前往设置",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action string is the one Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // holds; the package: URI selects this app's page, and NEW_TASK opens it as
                    // its own task.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    // The asking screen closes, so the game asks again when it comes back.
                    if (callback instanceof com.dorvolin.sdk.util.PermissionUtils.PermissionCallback) {
                        ((com.dorvolin.sdk.util.PermissionUtils.PermissionCallback) callback).onFinished();
                    }
                }
            });
        }
        // The negative button always dismisses and reports onDenied; leaving the dialog with the
        // back key, which AlertDialog allows by default, calls neither callback.
        builder.setNegativeButton("退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDenied();
            }
        });

        builder.show();
    }


    /**
     * Same as showPermissionDialog except for two differences: the negative label can be chosen,
     * and the settings button does not notify the callback.
     */
    private static void showPermissionDialogWithButton(final Activity activity, final int requestCode, final String[] permissions,  String message, final String negativeButtonText, final PermissionCallback callback){
        //show confirm pop
        boolean isConfirmMsg = true;
        // Same rule as in showPermissionDialog: granted permissions pass the rationale check.
        for (int i=0;i<permissions.length;i++){
            if(isConfirmMsg){
                isConfirmMsg = isPermissionGranted(activity, permissions[i]) || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("温馨提示");
        if(TextUtils.isEmpty(message)){
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦",getAppName(activity)));
        }else{
            builder.setMessage(message);
        }

        if(isConfirmMsg){
            builder.setPositiveButton("继续授权",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtil.requestPermissions(activity,permissions,requestCode);
                }
            });
        }else{
            String appName = getAppName(activity);
            builder.setMessage(String.format("%1$s需要您授予相关的权限才能正常运行哦,请到“设置-应用管理-%2$s-权限”设置后重新打开游戏",appName,appName));
            builder.setPositiveButton("前往设置",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            });
        }
        // A null or empty label falls back to the default exit text.
        builder.setNegativeButton(TextUtils.isEmpty(negativeButtonText) ? "退出" : negativeButtonText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onDenied();
            }
        });

        builder.show();
    }


    /**
     * Returns the label from the manifest, "" when the label is empty, or null if loading throws,
     * so callers may get any of the three.
     */
    public static String getAppName(Context context) {
        try {

            ApplicationInfo applicationInfo = context.getApplicationInfo();

            PackageManager packageManager = context.getPackageManager();

            CharSequence charSequence = applicationInfo.loadLabel(packageManager);

            if (!TextUtils.isEmpty(charSequence)) {

                return charSequence.toString();

            }

            return "";

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
