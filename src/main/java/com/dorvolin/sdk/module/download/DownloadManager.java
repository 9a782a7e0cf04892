/*
 * Keeps one DownloadExecutor per package name and passes events on: download events go to the
 * registered DownloadListeners, install and remove events go to the AppStatusListeners. init()
 * registers a package add/remove receiver and starts a thread that matches stored download records
 * against the byte count kept in each file's ".tmp" progress file. download() gives each executor
 * an internal listener. That listener relays events and frees the package's slot on success,
 * cancel or error. On success it checks the APK and installs it; if the check fails it deletes the
 * record and downloads again.
 */
package com.dorvolin.sdk.module.download;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.download.db.DownloadDatabase;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.module.download.model.DownloadRequestParam;
import com.dorvolin.sdk.module.login.ApkLoginInfoStore;
import com.dorvolin.sdk.receiver.InstallStatusReceiver;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    public interface DownloadListener{
        void onStart(String packageName);
        void onProgress(DownloadData downloadData);
        void onSuccess(DownloadData downloadData);
        void onCancel(DownloadData downloadData);
        void onError(String packageName, int errorCode, String msg);
    }

    public interface AppStatusListener{
        void onAppInstalled(String packageName);
        void onAppRemoved(String packageName);
    }


    public static final int MAGIC_NUMBER = 1902536294;

    private static final String TAG = "min77_DownloadManager";
    private static DownloadManager instance;
    /**
     * Keyed by package name, and a key stays here while its download is active. download() rejects
     * a second request for the same key until success, cancel, error or a failed start removes it.
     */
    private Map<String, DownloadExecutor> downloaders = new ConcurrentHashMap<>();
    private List<AppStatusListener> appStatusListeners = Collections.synchronizedList(new ArrayList<AppStatusListener>());
    private List<DownloadListener> downloadListeners = Collections.synchronizedList(new ArrayList<DownloadListener>());

    private DownloadManager() {

    }

    /**
     * The second null check inside the lock means two threads that both saw null do not each
     * create an instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        Logger.i(TAG, "init");
        // package broadcasts reach only a receiver registered at run time (API 26+)
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        ActivityLifecycleTracker.getApplication().registerReceiver(new InstallStatusReceiver(), filter);

        // Reconciliation runs on its own thread because it reads the database and maps files;
        // download requests made meanwhile do not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    List<DownloadData> allData = DownloadDatabase.getInstance().queryAll();
                    if (allData != null && allData.size() > 0) {
                        for (DownloadData downloadData : allData) {
                            // Only unfinished records with a path are checked against their
                            // progress file.
                            if (downloadData.getCurSize() < downloadData.getTotalSize() && !TextUtils.isEmpty(downloadData.getPath())) {
                                File tempFile = new File(downloadData.getPath());
                                // The progress file sits beside the APK with ".tmp" appended, the
                                // same name FileDownloader writes, e.g.
                                // <cache>/sswlcom.example.game.apk gives
                                // <cache>/sswlcom.example.game.apk.tmp.
                                File progressFile = new File((tempFile.getParentFile().getAbsolutePath() + File.separator + tempFile.getName() + ".tmp"));
                                if (progressFile.exists()) {
                                    //从buffer里读取得到实际的下载进度，进行对比
                                    RandomAccessFile tmpRaf = new RandomAccessFile(progressFile, "rws");
                                    FileChannel tmpChannel = tmpRaf.getChannel();
                                    // The first 8 bytes hold the written byte count as one long,
                                    // read with the buffer's default byte order, which is also the
                                    // order FileDownloader writes it in.
                                    MappedByteBuffer tmpBuffer = tmpChannel.map(FileChannel.MapMode.READ_ONLY, 0, FileDownloader.PROGRESS_HEADER_SIZE);
                                    final long currentProgress = tmpBuffer.getLong(0);
                                    tmpRaf.close();
                                    // The file's value is used only when it is ahead of the
                                    // database and not past the total. E.g. database 1000, file
                                    // 5000, total 8000: the record becomes 5000 with status 2
                                    // (stopped, resumable).
                                    if (currentProgress > downloadData.getCurSize() && currentProgress <= downloadData.getTotalSize()) {
                                        downloadData.setCurSize(currentProgress).setStatus(2);
                                        DownloadDatabase.getInstance().updateDownload(downloadData);
                                    }
                                }
                            } else if (downloadData.getCurSize() == downloadData.getTotalSize()
                                    && downloadData.getStatus() != 4
                                    && downloadData.getStatus() != 4) {
                                // Records whose sizes match are marked finished (4); a record with
                                // both sizes still 0 also matches this branch.
                                downloadData.setStatus(4);
                                DownloadDatabase.getInstance().updateDownload(downloadData);
                            }
                        }
                    }
                    Logger.debug("耗时: " + (System.currentTimeMillis() - start));

                } catch (Exception e) {
                    // An exception ends the whole loop, so records after the one that failed are
                    // left as they were.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void download(String pkgName, String downloadUrl) {
        Logger.i(TAG, "download packageName = " + pkgName + ", downloadUrl = " + downloadUrl);
        // A repeated request is dropped silently, without calling any listener.
        if (downloaders.containsKey(pkgName)) {
            Logger.e("正在下载中，不再进行下载...");
            return;
        }
        // This listener is the executor's only listener; it relays each event to downloadListeners
        // and manages the slot in downloaders.
        DownloadExecutor downloader = new DownloadExecutor(new DownloadRequestParam(pkgName, downloadUrl), new DownloadListener() {
            @Override
            public void onStart(final String packageName) {
                if (downloadListeners != null && downloadListeners.size() > 0) {
                    for (DownloadListener download : downloadListeners) {
                        download.onStart(packageName);
                    }
                }
            }

            @Override
            public void onProgress(DownloadData downloadData) {
                if (downloadListeners != null && downloadListeners.size() > 0) {
                    for (DownloadListener download : downloadListeners) {
                        download.onProgress(downloadData);
                    }
                }
            }

            @Override
            public void onSuccess(DownloadData downloadData) {
                // The slot is removed before the APK check so that the re-download in the else
                // branch is not rejected as a duplicate.
                downloaders.remove(downloadData.getPackageName());
                // Listeners hear of success only for an APK that passes the check; after that,
                // login data is written next to it and installation starts.
                if (AppUtil.isApkComplete(downloadData.getPath())) {
                    if (downloadListeners != null && downloadListeners.size() > 0) {
                        for (DownloadListener download : downloadListeners) {
                            download.onSuccess(downloadData);
                        }
                    }
                    //登录暂存数据
                    ApkLoginInfoStore.getInstance().writeLoginInfo(ActivityLifecycleTracker.getApplication(), downloadData.getPath());
                    //开始安装
                    AppUtil.installApk(downloadData.getPath(), null);
                } else {
                    Logger.e("apk有损坏，重新下载...");
                    // Deleting the APK, its progress file and the record first makes the retry
                    // start from zero instead of resuming the damaged file.
                    deleteDownloadRecord(downloadData.getPackageName());
                    DownloadManager.this.download(downloadData.getPackageName(), downloadData.getDownloadUrl());
                }
            }

            @Override
            public void onCancel(DownloadData downloadData) {
                if (downloadListeners != null && downloadListeners.size() > 0) {
                    for (DownloadListener download : downloadListeners) {
                        download.onCancel(downloadData);
                    }
                }
                // Cancel keeps the record and partial file, so a later download() can continue
                // from the stored progress.
                downloaders.remove(downloadData.getPackageName());
            }

            @Override
            public void onError(String packageName, int errorCode, String msg) {
                if (downloadListeners != null && downloadListeners.size() > 0) {
                    for (DownloadListener download : downloadListeners) {
                        download.onError(packageName, errorCode, msg);
                    }
                }
                downloaders.remove(packageName);
                // Unlike cancel, an error removes the record and the partial file, so the next
                // request starts from the beginning.
                deleteDownloadRecord(packageName);
            }
        });
        // The slot is taken before start() so that a request arriving during start() is seen as a
        // duplicate; it is removed again below if start() returns false.
        downloaders.put(pkgName, downloader);
        if (!downloader.start()) {
            // 未开始下载（无网络），不占用下载位，之后可再次下载
            downloaders.remove(pkgName);
        }
    }

    /**
     * Only a running task is stopped; the slot is freed later, when the task reports onCancel
     * through the listener above.
     */
    public void cancel(String packageName) {
        Logger.i(TAG, "cancel packageName = " + packageName);
        DownloadExecutor downloader = downloaders.get(packageName);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public void notifyAppInstalled(String pkgName) {
        Logger.i(TAG, "notifyAppInstalled pkgName = " + pkgName);
        // Once the package is installed, its APK, progress file and record are removed; a warning
        // is logged when no AppStatusListener is registered.
        deleteDownloadRecord(pkgName);
        if (appStatusListeners != null && appStatusListeners.size() > 0) {
            for (AppStatusListener appStatusListener : appStatusListeners) {
                appStatusListener.onAppInstalled(pkgName);
            }
        } else {
            Logger.e("没有注册安装监听者");
        }
    }

    public void deleteDownloadRecord(String pkgName) {
        // Runs on the calling thread and does nothing when the package has no record; the files
        // are deleted before the row.
        DownloadData downloadData = DownloadDatabase.getInstance().queryByPackageName(pkgName);
        if (downloadData != null) {
            FileDownloader.deleteFile(new File(downloadData.getPath()));
            DownloadDatabase.getInstance().deleteByPackageName(pkgName);
        }
    }

    public void notifyAppRemoved(String pkgName) {
        Logger.i(TAG, "notifyAppRemoved pkgName = " + pkgName);
        if (appStatusListeners != null && appStatusListeners.size() > 0) {
            for (AppStatusListener appStatusListener : appStatusListeners) {
                appStatusListener.onAppRemoved(pkgName);
            }
        }
    }

    public void registerAppStatusListener(AppStatusListener appStatusListener) {
        Logger.i(TAG, "registerAppStatusListener ");
        // The list accepts duplicates, so a listener registered twice gets each event twice until
        // it is removed twice.
        appStatusListeners.add(appStatusListener);
    }

    public void unregisterAppStatusListener(AppStatusListener appStatusListener) {
        Logger.i(TAG, "unregisterAppStatusListener ");
        appStatusListeners.remove(appStatusListener);
    }

    public void registerDownloadListener(DownloadListener downloadListener) {
        Logger.i(TAG, "registerDownloadListener ");
        downloadListeners.add(downloadListener);
    }

    public void unregisterDownloadListener(DownloadListener downloadListener) {
        Logger.i(TAG, "unregisterDownloadListener ");
        downloadListeners.remove(downloadListener);
    }
}
