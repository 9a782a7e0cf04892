/*
 * Static helpers built on PackageManager and intents: they hash an installed package's signing
 * certificate, ask which apps or activities exist, launch apps, browsers and URIs, read APK
 * archive metadata and install a downloaded APK. installApk is the longest path. It checks whether
 * the archive parses (isApkComplete), builds an install intent with a content or file URI, and can
 * check the file's MD5 against a server value. It then either calls startActivityIfResolvable or
 * opens PatchDownloader.downloadUrl. The five package queries each lock on AppUtil.class, so they
 * run one at a time. Several methods return an empty string, 0 or false on failure instead of
 * throwing.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.provider.SswlFileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    //获取签名
    public static String getPackageSignature(Context context, String packageName) {
        // An empty or null name returns "", as do an unknown package and a hashing failure, so
        // callers cannot tell these cases apart.
        if (TextUtils.isEmpty(packageName)) {
            Logger.e("获取签名失败，包名为空");
            return "";
        }
        PackageManager pkgManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pkgManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                Logger.e("信息为 null, 包名 = " + packageName);
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("包名没有找到...");
            return "";
        }

        // An empty signatures array throws on the index below; the catch turns that into "".
        try {
            // 注意：这里只取第一个签名，签名的Array有可能有多个，需要自行确认，没有处理
            String signature = packageInfo != null
                    ? Md5Utils.md5Hex(packageInfo.signatures[0].toByteArray())
                    : "";
            return signature;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    //安装apk
    public static void installApk(String filePath, String apkMd5) {
        // This result is only logged; the install goes ahead whether or not the archive parses.
        Logger.dz("安装的apk是否完整：" + isApkComplete(filePath));
        try {
            Context application = ActivityLifecycleTracker.getApplication();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // 判断版本是大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The content URI comes from the app's own provider under the authority
                // "<package>.sswl.provider". Below API 24 a plain file URI is used instead.
                uri = SswlFileProvider.getUriForFile(application, application.getPackageName() + ".sswl.provider", new File(filePath));

                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (!TextUtils.isEmpty(apkMd5)) {
                Log.i("min77", "服务端md5 = " + apkMd5);

                String md5;
                // The file is reopened through the same URI the installer will get, then hashed
                // from that descriptor. sync flushes pending writes before hashing.
                ParcelFileDescriptor descriptor = application.getContentResolver().openFileDescriptor(uri, "rw");
                FileDescriptor fileDescriptor1 = descriptor.getFileDescriptor();

                fileDescriptor1.sync();
                if (fileDescriptor1.valid()) {
                    md5 = Md5Utils.md5OfStream(new FileInputStream(fileDescriptor1));
                    Log.i("min77", "md5 = " + md5);
                    // The comparison ignores case. On a mismatch an error toast is shown and
                    // PatchDownloader.downloadUrl is opened with ACTION_VIEW instead of
                    // installing.
                    if (!apkMd5.equalsIgnoreCase(md5)) {
                        ToastUtils.showActivityToast(application, ResourceUtils.getStringOrNull(application, "com_dorvolin_apk_md5_error"));
                        Uri fileUri = Uri.parse(PatchDownloader.downloadUrl);
                        application.startActivity(new Intent(Intent.ACTION_VIEW, fileUri));

                    } else {
                        startActivityIfResolvable(application, intent);
                    }
                } else {
                    // When the descriptor is not valid, the hash check is skipped and the install
                    // still starts.
                    startActivityIfResolvable(application, intent);
                    Log.e("min77", " fileDescriptor1.valid() = " + fileDescriptor1.valid());
                }

            } else {
                Log.e("min77", "服务端md5没设置 ");
                startActivityIfResolvable(application, intent);
            }
        } catch (Throwable e) {
            // Any exception or error on this path is printed and swallowed, so the caller gets no
            // sign that installation did not start.
            e.printStackTrace();
        }
    }

    private static void startActivityIfResolvable(Context context, Intent intent) {

        // The activity is started only if some activity accepts the APK intent; otherwise the user
        // sees a toast.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);


        } else {
            ToastUtils.showToast("您的设备没有安装程序，无法进行安装");

        }
    }

    private static void pickApkFile(Context context, Uri uri) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setData(uri);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("application/vnd.android.package-archive");
        getContentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(getContentIntent);
    }


    /**
     * 获取已安装的游戏类应用包名列表
     */
    public static List<String> getGameApps(Context context) {
        synchronized (AppUtil.class) {
            Intent intent = new Intent();
            intent.setAction("com.dorvolin.game");
            List<ResolveInfo> appList = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            List<String> result = new ArrayList<String>();
            if (appList != null && appList.size() > 0) {
                for (ResolveInfo info : appList) {
                    // Each matching activity adds an entry, so a package with several activities
                    // for this action appears more than once.
                    result.add(info.activityInfo.packageName);
                }
            }
            return result;
        }
    }

    /**
     * 判断有没有 指定包名的应用
     */
    public static boolean hasAppForPackage(Context context, String packageName) {
        synchronized (AppUtil.class) {
            Intent intent = new Intent();
            // The package is the only filter; the result is true when at least one of its
            // activities is returned.
            intent.setPackage(packageName);
            List<ResolveInfo> appList = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否有能处理指定URI的应用
     */
    public static boolean canHandleUri(Context context, String uri) {
        synchronized (AppUtil.class) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            List<ResolveInfo> appList = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断云手机应用是否已安装
     */
    public static boolean hasCloudPhoneApp(Context context) {
        synchronized (AppUtil.class) {
            Intent intent = new Intent();
            // The same query as canHandleUri with a fixed URI; openCloudPhone sends the same
            // scheme and host.
            intent.setData(Uri.parse("sswl://cloud_phone"));
            List<ResolveInfo> appList = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (appList != null && appList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取用户安装的应用包名列表(去掉系统应用)
     */
    public static List<String> getUserPackageNames(Context context) {
        synchronized (AppUtil.class) {
            List<String> packageNames = new ArrayList<String>();
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo pack = list.get(i);
                // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1 and <= 0 keeps only
                // non-system packages. Updated system apps still carry the flag and are left out.
                if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) { // 非系统应用
                    packageNames.add(pack.packageName);
                }
            }
            return packageNames;
        }
    }

    /**
     * 启动一个应用
     *
     * @param context
     * @param packageName
     */
    public static void launchApp(Context context, String packageName) {
        Logger.dz("打开应用 packageName:" + packageName);
        // The package must have a launch intent; if getLaunchIntentForPackage returns null, the
        // next line throws NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK lets a non-Activity context start the app. RESET_TASK_IF_NEEDED brings an
        // already running task of that app forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * 打开浏览器
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        Logger.dz("打开浏览器 url:" + url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // No NEW_TASK flag is added here, so the context is expected to be an Activity.
        context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }

    /**
     * 启动App
     *
     * @param context
     * @param uri
     */
    public static void openUri(Context context, String uri) {
        Logger.dz("打开应用 uri:" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * 启动云手机
     *
     * @param context
     */
    public static void openCloudPhone(Context context) {
        // 游戏包名
        String pkgName = context.getPackageName();
        // 游戏包路径
        String sourcePath = context.getApplicationInfo().sourceDir;
        String uri = "sswl://cloud_phone?pkgName=" + pkgName + "&sourcePath=" + sourcePath;
        // This is started from the tracker's current activity, not from the context passed in.
        openUri(ActivityLifecycleTracker.getActiveActivity(), uri);
    }


    /**
     * 返回apk包名
     *
     * @param context
     */
    public static String getPackageNameFromApk(Context context, String dirPath) {
        PackageManager pm = context.getPackageManager();
        // dirPath is the APK file path. An archive that cannot be parsed gives null and so "". The
        // source paths set below do not change the package name that is returned.
        PackageInfo info = pm.getPackageArchiveInfo(dirPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = dirPath;
            appInfo.publicSourceDir = dirPath;
            return appInfo.packageName;
        }
        return "";
    }

    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Stays 0 when the package is not installed or any error occurs, so 0 also means "not
            // found".
            versionCode = packageInfo.versionCode;
        } catch (Throwable tr) {
        }
        return versionCode;
    }

    public static boolean isApkComplete(String apkPath) {
        Context context = ActivityLifecycleTracker.getApplication();
        PackageManager pm = context.getPackageManager();
        try {

            // Complete here means the package manager can parse the archive; null or an exception
            // both count as incomplete.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
