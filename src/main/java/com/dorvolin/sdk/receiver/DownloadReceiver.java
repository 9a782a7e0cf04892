/*
 * Reacts to system DownloadManager broadcasts. When a download completes, it either checks a
 * downloaded dex patch against an expected MD5 or hands the downloaded APK to the package
 * installer. When the download notification is tapped, it opens the system downloads list. Which
 * branch runs depends on static values held in PatchDownloader (patchMode, patchMd5,
 * patchFileName, downloadUrl); this receiver reads them and clears patchFileName once an install
 * is launched. APK installs share one path: build an ACTION_VIEW intent for the APK, optionally
 * compare the file's MD5 with the expected value, then start the installer or fall back to showing
 * the app's download folder.
 */
package com.dorvolin.sdk.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.provider.SswlFileProvider;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.Md5Utils;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.ToastUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only these two DownloadManager actions are handled; any other action is ignored.
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // In patch mode the download id is not used: the patch is always looked up at a fixed
            // path, not through the completed download's record.
            if (PatchDownloader.patchMode) {
                verifyPatch(context);
            } else {
                //下载完成之后打开这个Apk
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // An id of -1 (extra missing) matches no row, so the query in openDownloadedApk
                // fails and falls back to browsing the download folder.
                openDownloadedApk(context, downloadApkId);
            }
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            //监听调出后的通知栏
            Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // A receiver's Context is not an Activity, so NEW_TASK is required for startActivity
            // to succeed here.
            viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewDownloadIntent);
        }
    }


    private void verifyPatch(Context context) {
        Log.i("min77", "处理补丁文件");
        File extFilesDir = context.getExternalFilesDir(null);
        // Expected patch location is <external files dir>/sswl/sswl.dex; if it does not exist,
        // nothing is recorded and the previous verified flag stays as it was.
        File patchFile = new File(extFilesDir, "sswl" + File.separator + "sswl.dex");
        if (patchFile.exists()) {
            final String patchFileMd5 = Md5Utils.md5OfFile(patchFile);
            // An empty hash (for example, if the file could not be read) counts as a mismatch, so
            // the file is deleted and the flag is set to false.
            if (!TextUtils.isEmpty(patchFileMd5) && patchFileMd5.equals(PatchDownloader.patchMd5)) {
                Logger.debug("补丁MD5验证通过");
                SpUtil.savePatchVerified(context, true);
            } else {
                try {
                    Logger.debug("补丁MD5不一致删除");
                    patchFile.delete();
                    SpUtil.savePatchVerified(context, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void openDownloadedApk(final Context context, final long downloadApkId) {
        try {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);

            // Looks up the completed download by id to learn where DownloadManager stored the
            // file.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadApkId);
            Cursor cursor = downManager.query(query);
            // If no row matches, moveToFirst returns false and the following getString throws,
            // which lands in the catch and browses the download folder instead.
            cursor.moveToFirst();
            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            cursor.close();
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fromFile;
            //适配sdk24
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // When the column is null, an empty path is passed to the provider.
                String realPath = (fileUri != null) ? Uri.parse(fileUri).getPath() : "";
                // The authority must match the provider declared for this app, packageName +
                // ".sswl.provider"; a path outside the provider's configured roots makes
                // getUriForFile throw.
                fromFile = SswlFileProvider.getUriForFile(context, context.getPackageName()+".sswl.provider", new File(realPath));
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Below API 24, the local URI from DownloadManager is used unchanged.
                fromFile = Uri.parse(fileUri);
            }
            install.setDataAndType(fromFile,
                    "application/vnd.android.package-archive");
            // A non-empty PatchDownloader.patchFileName is treated as the expected MD5 of the APK;
            // when it is empty, installation starts without any hash check.
            if (!TextUtils.isEmpty(PatchDownloader.patchFileName)) {
                ContentResolver cr = context.getContentResolver();
                ParcelFileDescriptor fileDescriptor1 = cr.openFileDescriptor(fromFile, "rw");
                FileDescriptor fd = fileDescriptor1.getFileDescriptor();
                fd.sync();
                if (fd.valid()) {
                    // The hash is computed by reading the content through the opened descriptor,
                    // and the case-insensitive comparison tolerates upper- or lower-case hex.
                    String fileMd5 = Md5Utils.md5OfStream(new FileInputStream(fd));
                    Log.i("min77", "md5 = " + fileMd5);
                    if (PatchDownloader.patchFileName.equalsIgnoreCase(fileMd5)) {
                        startInstall(context, install);
                    } else {
                        // On a mismatch the installer is not started; the user is told and sent to
                        // downloadUrl in a browser, and patchFileName is left set.
                        ToastUtils.showActivityToast(context, ResourceUtils.getString(context, "com_dorvolin_apk_md5_error"));
                        Uri dirUri = Uri.parse(PatchDownloader.downloadUrl);
                        Intent toSysBrowser = new Intent(Intent.ACTION_VIEW, dirUri);
                        context.startActivity(toSysBrowser);
                    }
                } else {
                    // An invalid descriptor skips the hash check and installs anyway.
                    startInstall(context, install);
                    Log.e("min77", " fileDescriptor1.valid() = " + fd.valid());
                }
                fileDescriptor1.close();
            } else {
                startInstall(context, install);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookup, URI building or hashing ends here, showing the app's
            // Downloads folder instead of the installer.
            browseDownloadDir(context);
        }
    }

    /**
     * Installs an APK already on disk at filePath, using the same URI selection and MD5 gate as
     * openDownloadedApk, but failures are only printed, with no folder fallback.
     */
    public static void installApk(Context context, final String filePath) {
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                data = SswlFileProvider.getUriForFile(context, context.getPackageName()+".sswl.provider", new File(filePath));
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else {
                data = Uri.fromFile(new File(filePath));
            }
            install.setDataAndType(data,
                    "application/vnd.android.package-archive");
            if (!TextUtils.isEmpty(PatchDownloader.patchFileName)) {
                Log.i("min77", "服务端md5 = " + PatchDownloader.patchFileName);
                ContentResolver cr = context.getContentResolver();
                ParcelFileDescriptor fileDescriptor1 = cr.openFileDescriptor(data, "rw");
                FileDescriptor fd = fileDescriptor1.getFileDescriptor();
                fd.sync();
                if (fd.valid()) {
                    String fileMd5 = Md5Utils.md5OfStream(new FileInputStream(fd));
                    Log.i("min77", "md5 = " + fileMd5);
                    if (PatchDownloader.patchFileName.equalsIgnoreCase(fileMd5)) {
                        startInstall(context, install);
                    } else {
                        ToastUtils.showActivityToast(context, ResourceUtils.getString(context, "com_dorvolin_apk_md5_error"));
                        Uri dirUri = Uri.parse(PatchDownloader.downloadUrl);
                        Intent toSysBrowser = new Intent(Intent.ACTION_VIEW, dirUri);
                        context.startActivity(toSysBrowser);
                    }
                } else {
                    startInstall(context, install);
                    Log.e("min77", " fileDescriptor1.valid() = " + fd.valid());
                }
                fileDescriptor1.close();

            } else {
                Log.e("min77", "服务端md5没设置 ");
                startInstall(context, install);
            }
        } catch (Throwable e) {
            // Throwable is caught so that errors (for example, a path the provider cannot map)
            // never reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * resolveActivity returns null when no app can handle the install intent; in that case the
     * download folder is shown rather than letting startActivity throw.
     */
    private static void startInstall(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            browseDownloadDir(context);
        }

        // Clearing the expected hash means later installs skip the MD5 check until PatchDownloader
        // sets it again.
        PatchDownloader.patchFileName = "";
    }

    /**
     * Same as startInstall, except the fallback browses the given URI instead of the download
     * folder.
     */
    private static void startInstallOrBrowse(Context context, final Intent install, Uri uri) {
        if (install.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(install);
        } else {
            browseUri(context, uri);
        }
        PatchDownloader.patchFileName = "";
    }

    /**
     * The "install unknown apps" settings screen exists only from API 26, hence the target
     * annotation; the package: URI opens it directly for this app.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void openUnknownSourcesSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private static void browseDownloadDir(Context context) {
        // The app-specific Downloads folder on external storage is wrapped in a content URI, so it
        // must fall under a root the provider exposes.
        File realFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setData(SswlFileProvider.getUriForFile(context, context.getPackageName()+".sswl.provider",realFile));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void browseUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
