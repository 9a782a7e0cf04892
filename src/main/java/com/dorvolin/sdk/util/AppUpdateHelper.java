/*
 * Compares dotted version strings and starts APK downloads through PatchDownloader. Before each
 * download begins, it writes the file title and URL into PatchDownloader's static fields.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

public class AppUpdateHelper {
    public static boolean isOlderVersion(String currentVersion, String newVersion){
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)){
            return false;
        }
        // Strips everything but digits and dots, so "v5.0.12-beta" becomes "5.0.12". Segments are
        // then parsed with Integer.parseInt, which throws NumberFormatException for an empty or
        // over-large segment.
        currentVersion = currentVersion.replaceAll("[^\\d.]", "");
        newVersion = newVersion.replaceAll("[^\\d.]", "");
        String[] current = currentVersion.split("\\.");
        String[] newV = newVersion.split("\\.");
        if (current != null && newV != null && current.length > 0 && newV.length > 0) {
            int min = Math.min(current.length, newV.length);
            // The first differing segment decides. "5.0.12" against "5.1" returns true at the
            // second segment, and extra segments on the current side are never looked at.
            for (int i = 0; i < min; i++) {
                if (Integer.parseInt(current[i]) < Integer.parseInt(newV[i])) {
                    return true;
                } else if (Integer.parseInt(current[i]) > Integer.parseInt(newV[i])) {
                    return false;
                }
            }
            // 前面各段相同时，新版本多出的非零段（如 5.0.12 → 5.0.12.1）也算更新
            for (int i = min; i < newV.length; i++) {
                if (Integer.parseInt(newV[i]) > 0) {
                    return true;
                }
            }
        }
        return false;
    }
    public static void downloadApk(Activity activity, String downloadUrl, String title){
        // Only URLs ending in ".apk" are handled; anything else is ignored without a message. The
        // static fields are shared, so a later call overwrites the title and URL of an earlier
        // one.
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk")) {
            ToastUtils.showActivityToast(activity, ResourceUtils.getString(activity, "com_dorvolin_game_download_remind"));
            PatchDownloader downloader = new PatchDownloader(activity);
            PatchDownloader.patchFileName = title;
            PatchDownloader.downloadUrl = downloadUrl;
            downloader.enqueueDownload(downloadUrl, "", ResourceUtils.getString(activity, "com_dorvolin_game_downloading"), true);
        }
    }

    public static void downloadApkWithCallback(Activity activity, String downloadUrl, String title, PatchDownloader.DownloadListener downloadListener){
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk")) {
            PatchDownloader downloader = new PatchDownloader(activity);
            PatchDownloader.patchFileName = title;
            PatchDownloader.downloadUrl = downloadUrl;
            downloader.downloadApk(downloadUrl,downloadListener);
        }
    }


}
