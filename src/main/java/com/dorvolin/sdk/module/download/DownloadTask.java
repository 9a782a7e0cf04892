/*
 * Downloads one package on a pool thread. It picks a fixed save path in the cache, loads or
 * creates the package's DownloadData record, and asks DownloadNetwork for a response. Through
 * ResponseCallback it decides between resuming and a full download, then streams the body with
 * FileDownloader and publishes progress. The record's status then chooses the outcome:
 * onPostExecute reports 4 as success, 2 as cancel, and 404 or an unfinished 1 as an error.
 * onCancelled marks the record 2 and reports cancel.
 */
package com.dorvolin.sdk.module.download;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.download.db.DownloadDatabase;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.module.download.model.DownloadRequestParam;
import com.dorvolin.sdk.util.IoUtils;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask extends AsyncTask<DownloadRequestParam, DownloadData, DownloadData> {

    private static final String TAG = "min77_DownloadAsyncTask";
    /**
     * HTTP 206 means the server sent only the requested byte range, so the stored progress and
     * total size stay valid.
     */
    private static final int PARTIAL_CONTENT_CODE = 206;
    DownloadManager.DownloadListener downloadListener;

    public DownloadTask(DownloadManager.DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    protected void onPreExecute() {
        Logger.i(TAG, "DownloadAsyncTask 准备下载....");
    }

    @Override
    protected DownloadData doInBackground(DownloadRequestParam... params) {
        final DownloadRequestParam downloadRequestParam = params[0];
        Logger.i(TAG, "DownloadAsyncTask doInBackground: downloadRequestParam = " + downloadRequestParam);

        Application application = ActivityLifecycleTracker.getApplication();
        // getExternalCacheDir() returns null when external storage is unavailable, so internal
        // cache is used instead.
        File downloadDir = application.getExternalCacheDir();
        if (downloadDir == null) {
            downloadDir = application.getCacheDir();
        }

        // The path depends only on the package name, e.g. com.example.game gives
        // <cache>/sswlcom.example.game.apk, so a resumed download finds the same file.
        String savePath = downloadDir.getAbsolutePath() + File.separator + "sswl" + downloadRequestParam.getPackageName() +
                ".apk";
        final File apkFile = new File(savePath);

        /*
          查询数据库中的下载信息
          存在下载信息，则继续下载，否则新建下载信息，开始下载
         */
        DownloadData downloadData = DownloadDatabase.getInstance().queryByPackageName(downloadRequestParam.getPackageName());
        // A new record has sizes 0 and status 1 and is not saved until a usable response arrives.
        if (downloadData == null) {
            // 状态 1：下载中
            downloadData = new DownloadData(downloadRequestParam.getPackageName(),
                    downloadRequestParam.getDownloadUrl(),
                    savePath, 0, 0, 1, "");
        }

        // A finished record whose file still exists is returned without any request, and
        // onPostExecute reports it by its stored status. If the file is gone, the sizes are reset
        // so it downloads again from zero.
        if (downloadData.getTotalSize() > 0 && downloadData.getCurSize() == downloadData.getTotalSize() && !TextUtils.isEmpty(downloadData.getPath())) {
            if (new File(downloadData.getPath()).exists()) {
                return downloadData;
            } else {
                downloadData.setTotalSize(0).setCurSize(0);
            }
        }
        /*
         * 开始下载，判断是获取全部还是部分内容，更新下载信息，开启下载
         *
         * */
        final List<DownloadData> downloadDataList = new ArrayList<>(1);
        downloadDataList.add(downloadData);

        DownloadNetwork.startDownload(downloadData, new  ResponseCallback() {
            @Override
            public void onResponse(int responseCode, InputStream is, long contentLength, String lastModified) {
                Logger.debug("onResponse requestCode = " + responseCode + ", contentLength = " + contentLength + ", lastModified = " + lastModified);
                DownloadData downloadData = downloadDataList.get(0);

                // Cancelling here means onCancelled runs instead of onPostExecute, so the record
                // is saved with status 2 rather than treated as an error.
                if (responseCode == 405) {
                    ToastUtils.showToast("请求过于频繁，请稍等25分钟再试");
                    cancel(true);
                    return;
                }
                // Any error code or an empty body marks the record 404; handleResult then reports
                // an error, and DownloadManager deletes the record.
                if (responseCode >= 400 || contentLength == 0) {
                    downloadData.setStatus(404);
                    IoUtils.closeStream(is);
                    return;
                }

                // For a 206 of a known size, contentLength counts only the remaining bytes, so the
                // stored total is kept. E.g. total 8000, progress 5000, 206 with 3000: total stays
                // 8000.
                if (downloadData.getTotalSize() == 0 || responseCode != PARTIAL_CONTENT_CODE) {
                    downloadData.setTotalSize(contentLength);
                }

                downloadData.setLastModifiedTime(lastModified).setStatus(1);

                // A response that is not 206 carries the whole file, so progress restarts at 0 and
                // the old file and its progress file are deleted.
                if (responseCode != PARTIAL_CONTENT_CODE) {
                    //全部内容
                    downloadData.setCurSize(0);
                    FileDownloader.deleteFile(apkFile);
                }
                // Saving before writing lets init() and later requests find the record if the
                // process dies mid-download.
                DownloadDatabase.getInstance().saveDownload(downloadData);

                // When nothing is left to write, the status stays 1. handleResult therefore
                // reports an error unless progress equals the total.
                if (downloadData.getCurSize() < downloadData.getTotalSize()) {
                    FileDownloader.download(is, downloadData, new FileDownloader.ProgressCallback() {
                        @Override
                        public void onProgress(long downloadedSize) {
                            // Status 2 makes FileDownloader's read loop stop at its next chunk.
                            // Ticks come at most every 300 ms, so stopping can take that long.
                            if (isCancelled()) {
                                downloadData.setStatus(2);
                            }
                            publishProgress(downloadData);
                        }
                    });
                } else {
                    Logger.e("文件已下载的大小：" + downloadData.getCurSize() + " 大于文件的大小： " + downloadData.getTotalSize());
                    IoUtils.closeStream(is);
                }
            }
        });
        return downloadData;
    }

    /*
     * 通知已下载的进度
     *
     * */
    @Override
    protected void onProgressUpdate(DownloadData... progress) {
        // Runs on the main thread; only the first published record is used.
        notifyProgress(progress);
    }

    /*
     * 更新数据库信息
     * 通知下载结果
     * */
    @Override
    protected void onPostExecute(DownloadData downloadData) {
        handleResult(downloadData);
    }

    /*
     * 更新数据库信息
     * 最终取消进行下载
     * */
    @Override
    protected void onCancelled(DownloadData downloadData) {
        handleCancel(downloadData);
    }

    protected void notifyProgress(DownloadData... values){
        if (downloadListener != null) {
            downloadListener.onProgress(values[0]);
        }
    }

    protected void handleResult(DownloadData downloadData){
        Logger.w(TAG, "DownloadAsyncTask onPostExecute: " + downloadData);
        if (downloadData == null) {
            return;
        }
        // The error path does not save the record here; the listener's onError removes it instead.
        if ((downloadData.getStatus() == 1 && downloadData.getCurSize() != downloadData.getTotalSize())
                || downloadData.getStatus() == 404) { //404 下载出错
            downloadData.setStatus(404);
            if (downloadListener != null) {
                downloadListener.onError(downloadData.getPackageName(), -1, "下载出错啦");
            }
            return;
        }
        // Other statuses are saved first. Only 2 and 4 produce a callback, so a full-size status 1
        // or a 3 is stored silently.
        DownloadDatabase.getInstance().updateDownload(downloadData);
        switch (downloadData.getStatus()) {
            case 2:
                if (downloadListener != null) {
                    downloadListener.onCancel(downloadData);
                }
                break;
            case 4:
                if (downloadListener != null) {
                    downloadListener.onSuccess(downloadData);
                }
                break;

        }
    }


    protected void handleCancel(DownloadData downloadData){
        super.onCancelled();
        Logger.w(TAG, "DownloadAsyncTask onCancelled :" + downloadData);
        // The partial file and the progress file are kept, so a later request resumes from the
        // saved size.
        if (downloadData != null) {
            downloadData.setStatus(2);
            DownloadDatabase.getInstance().updateDownload(downloadData);
            if (downloadListener != null) {
                downloadListener.onCancel(downloadData);
            }
        }

    }
    public interface ResponseCallback{
        void onResponse(int responseCode, InputStream is, long contentLength, String lastModified);
    }
}
