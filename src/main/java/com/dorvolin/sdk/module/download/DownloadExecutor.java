/*
 * Runs one download request. start() returns false without doing anything else when there is no
 * network; otherwise it reports onStart on the main thread and runs a new DownloadTask on a pool
 * shared by every executor. cancel() stops that task only while it is running. Because the pool is
 * static with three threads and an unbounded queue, at most three downloads run at once and later
 * ones wait their turn.
 */
package com.dorvolin.sdk.module.download;

import android.os.AsyncTask;
import android.os.Looper;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.download.model.DownloadRequestParam;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.NetworkUtil;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {

    /**
     * Core and maximum size are both 3, so the keep-alive never removes a thread, and the
     * unbounded queue holds extra tasks instead of rejecting them.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3,3, 1,TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    private static final String TAG = "min77_DownloadExecutor";

    private DownloadRequestParam downloadRequest;
    private DownloadTask downloadTask;
    private DownloadManager.DownloadListener downloadListener;

    static {
        Logger.i(TAG, "DownloadExecutor 初始化");
    }

    public DownloadExecutor(DownloadRequestParam downloadRequest, DownloadManager.DownloadListener downloadListener) {
        this.downloadRequest = downloadRequest;
        this.downloadListener = downloadListener;
    }

    /**
     * @return false 无网络，未开始下载
     */
    public boolean start() {
        // The false result lets DownloadManager free the package's slot so the same package can be
        // requested again later.
        if (!NetworkUtil.isNetworkAvailable(ActivityLifecycleTracker.getApplication())) {
            ToastUtils.showToast(ResourceUtils.getString(ActivityLifecycleTracker.getApplication(),"com_dorvolin_toast_network_unavailable"));
            return false;
        }
        if (downloadListener != null) {
            // onStart always reaches the listener on the main thread: it is posted when start()
            // runs on a worker thread and called directly otherwise.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onStart(downloadRequest.getPackageName());
                    }
                });
            } else {
                downloadListener.onStart(downloadRequest.getPackageName());
            }
        }
        // A fresh task is built on each start because an AsyncTask can be executed only once.
        downloadTask = new DownloadTask(downloadListener);
        downloadTask.executeOnExecutor(threadPool, downloadRequest);
        return true;
    }

    public void cancel() {
        // A task still PENDING in the pool queue is not cancelled here. cancel(true) interrupts
        // the worker, and DownloadTask checks isCancelled() on each progress tick to stop writing.
        if (downloadTask != null && downloadTask.getStatus() != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
    }
}
