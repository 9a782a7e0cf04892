/*
 * Checks whether the app may post notifications, prompts the user to enable them, opens the system
 * notification settings and posts a single high-priority notification that opens
 * PageContainerActivity. checkAndPrompt runs only when a SswlConfigLoader check passes. It then
 * calls areNotificationsEnabled, which picks an API by Android version and treats any failure as
 * enabled. When notifications are off, the first call only records a prompt count in SdkFlags, and
 * later calls show PermissionDialog unless SdkFlags reports it as already shown. The instance
 * keeps the context and NotificationManager obtained in the constructor; the other public methods
 * take their own context.
 */
package com.dorvolin.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.widget.dialog.PermissionDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 通知权限工具类
 */

public class NotificationHelper {
    /**
     * Must be an Activity whenever checkAndPrompt reaches showPermissionDialog, which casts it.
     */
    private Context mContext;
    private final NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
        mContext = context;
        // Fetched once here; only the Android 7.0 and later branch of areNotificationsEnabled uses
        // it.
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    //检测通知权限是否开启，关闭时提示进入系统设置页面
    public void checkAndPrompt(NotificationCallback callback) {
        // When this check fails, nothing is checked, counted or prompted, and the callback is not
        // invoked.
        if (!SswlConfigLoader.initAliPush(mContext)) {//不满足条件时不检测通知权限
            return;
        }
        if (!areNotificationsEnabled()) {//未开启通知权限，需要提示弹窗，跳去系统设置开启权限
            // The stored count holds the dialog back by one call. With count 0 the method saves 1
            // and returns; any later call made while notifications are still off goes on to
            // showPermissionDialog. Nothing here raises the count above 1.
            int count = SdkFlags.getNotifyPromptCount(mContext);
            if (count < 1) {
                SdkFlags.setNotifyPromptCount(mContext, count + 1);
                return;
            }
            showPermissionDialog();
        } else {//开启通知权限，调用callback的onEnabled
            // callback may be null; onEnabled runs only on this branch, never after a prompt.
            if (callback != null) {
                callback.onEnabled();
            }
        }
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    //检查系统通知权限是否开启
    private boolean areNotificationsEnabled() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mNotificationManager.areNotificationsEnabled();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // API 19 to 23 offer no public query, so the AppOpsManager method checkOpNoThrow
                // and the constant OP_POST_NOTIFICATION are reached by reflection, and the mode
                // for this uid and package is compared with MODE_ALLOWED.
                AppOpsManager mAppOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = mContext.getApplicationInfo();
                String pkg = mContext.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                Class appOpsClass;
                try {
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                            String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                    // The field is static, so the argument to get is ignored; it yields the op
                    // code that is passed to checkOpNoThrow.
                    int value = (int) opPostNotificationValue.get(Integer.class);
                    return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
                } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException | ClassNotFoundException e) {
                    // Reflection failures, devices before API 19 and any Throwable all count as
                    // enabled, so no prompt is shown when the state cannot be read.
                    return true;
                }
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    //跳转到系统通知权限设置页面
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Android 8.0 and later take the package through the public extra name, 5.0 to 7.1 use the
        // app_package and app_uid extras, and older versions fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is required for a non-Activity context, such as an application context, to
        // start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private NotificationCallback callback;

    public void setCallback(NotificationCallback callback) {
        this.callback = callback;
    }

    //检查intent是否能被处理
    private boolean canHandleIntent(Context context,Intent intent){
        PackageManager packageManager=context.getPackageManager();
        // With no flags, queryIntentActivities lists the activities that can handle the intent; an
        // empty list means startActivity would find no target.
        List<ResolveInfo> list=packageManager.queryIntentActivities(intent,0);//list.size()==0 表示无法处理
        return list.size()>0;
    }

    //未显示过时弹出通知权限提示框
    private void showPermissionDialog(){
        // The dialog is created only when SdkFlags does not report it as already shown; nothing in
        // this class marks it as shown.
        if(!SdkFlags.isNotifyDialogShown(mContext)){
            PermissionDialog prompt = new PermissionDialog((Activity) mContext);
            prompt.show();
        }
    }

    //弹出通知
    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Context context, String title, String content) {
        try {
            //创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channel id "1" must match the setChannelId call below; the channel is created on
                // every call, and creating an existing id again does not add a second channel.
                String id = "1";
                String name = getAppName(context) + "通知";
                String description = getAppName(context) + "贴心小管家";
                //设置通道的优先级
                int importance = NotificationManager.IMPORTANCE_HIGH;
                //实例化通道对象
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);//设置提示灯
                mChannel.setLightColor(Color.RED);//设置提示灯颜色
                //设置通知出现时的震动
                mChannel.enableVibration(true);
                // The pattern alternates off and on durations in milliseconds and starts with a
                // 100 ms wait.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(mChannel);
            }

            //定义启动哪个意图
            Intent intent = new Intent(context, PageContainerActivity.class);
            // CLEAR_TASK together with NEW_TASK clears the task the activity is launched into
            // before it starts, so a tap opens a fresh PageContainerActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 means every call shares one PendingIntent for this Intent. Android 12
            // and later refuse one without a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            //意图构建通知对象
            Notification.Builder builder = new Notification.Builder(context)
                    //通知的标题
                    .setContentTitle(title)
                    //通知的内容
                    .setContentText(content)
                    //点击后启动的意图
                    .setContentIntent(pendingIntent)
                    //设置时间
                    .setWhen(System.currentTimeMillis())
                    //点击后自动取消
                    .setAutoCancel(true)
                    //高优先级
                    .setPriority(Notification.PRIORITY_HIGH)
                    //震动动画
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    //提示光效
                    .setLights(Color.GREEN, 1000, 2000)
                    //设置默认效果提示音等 -1 全部效果
                    .setDefaults(Notification.DEFAULT_ALL)
                    //设置微章样式
                    .setSmallIcon(ResourceUtils.getDrawableId(context,"com_dorvolin_logo"));
            // Below Android 8.0 the builder's priority, vibration, lights and defaults apply; from
            // 8.0 the channel settings govern these, and the builder must name the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("1");//上面创建的通知渠道
            }
            Log.i("sdkdev", "after build a builder");
            // Notification id 1 is fixed, so each call replaces the notification shown before
            // instead of adding another one.
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            //通知启动
            managerCompat.notify(1, builder.build());
        } catch (Throwable e) {
            // Any Throwable is printed and swallowed, so callers get no signal that posting
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * 返回应用名称
     *
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // An empty label gives "", while an exception gives null.
            CharSequence nameSequence = context.getApplicationInfo().loadLabel(pm);

            if (!TextUtils.isEmpty(nameSequence)) {
                return nameSequence.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Implemented by callers of checkAndPrompt to learn that notifications are already enabled.
     */
    public interface NotificationCallback {
        void onEnabled();
    }

}
