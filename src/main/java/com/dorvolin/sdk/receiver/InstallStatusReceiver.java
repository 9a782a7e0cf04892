/*
 * Listens for package broadcasts and forwards install, replace and removal events, by package
 * name, to the SDK's own download DownloadManager singleton so it can update its state for that
 * app. Changed and restarted events are only logged.
 */
package com.dorvolin.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.sdk.module.download.DownloadManager;
import com.dorvolin.sdk.util.Logger;

public class InstallStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //接收安装广播
            Logger.debug("有应用被添加");
            // Package broadcasts carry a package: URI whose scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.debug("安装的app的包名是-------->" + packageName);
            DownloadManager.getInstance().notifyAppInstalled(packageName);

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            //接收卸载广播
            Logger.debug("有应用被删除");

            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.debug("删除的app的包名是-------->" + packageName);
            DownloadManager.getInstance().notifyAppRemoved(packageName);

        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
            //接收数据改变广播
            Logger.debug("有应用被改变");
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            //接收替换广播
            Logger.debug("有应用被替换");
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.debug("删除的app的包名是-------->" + packageName);
            // A replaced (updated) package is reported as installed, so an update counts as an
            // install.
            DownloadManager.getInstance().notifyAppInstalled(packageName);

        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction())) {
            //接收重启广播
            Logger.debug("有应用被重启");
        }
    }
}
