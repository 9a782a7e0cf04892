/*
 * Downloads files either through the system DownloadManager or with a plain HttpURLConnection on a
 * new thread, and checks a saved patch against an expected MD5. The static patchMode flag switches
 * enqueueDownload between a fixed patch path, sswl/sswl.dex under the app's external files dir,
 * and a timestamped .apk in the Downloads dir. downloadPatch and downloadApk each start a
 * DownloadTask, which streams the response to disk and posts progress, completion or failure to
 * the listener through ActivityLifecycleTracker's main handler. verifyPatchMd5 is a separate step
 * that the caller runs on the saved path; it records the outcome through SpUtil.setHasPatch.
 */
package com.dorvolin.sdk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;

public class PatchDownloader {
  private Context mContext;
  /**
   * Read by enqueueDownload to choose between the fixed patch path and a timestamped APK name.
   */
  public static boolean patchMode = false;
  public static String patchUrl;
  public static String patchMd5;
  public static String patchFileName;
  public static String downloadUrl;


  public PatchDownloader(Context context) {
    mContext = context;
  }


  public long enqueueDownload(String uri, String title, String desc, boolean showNotify) {
    Uri downloadUri = Uri.parse(uri);
    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // Gives a name of the form sswl_game_<millis>.apk, which is unique per call at millisecond
    // resolution.
    String dest = "sswl_game_" + System.currentTimeMillis() + ".apk";
    if (patchMode) {
      Logger.log("下载补丁:" + uri);
      try {
        File dir = mContext.getExternalFilesDir(null);
        File patchFile = new File(dir, "sswl" + File.separator + "sswl.dex");
        // Removes any earlier patch at the fixed path before the new download is queued there.
        if (patchFile.exists()) {
          patchFile.delete();
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }

      request.setDestinationInExternalFilesDir(mContext, null, "sswl" + File.separator + "sswl.dex");
    } else {
      request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, dest);
    }

    // Notification visibility is set above in every case. With showNotify, the download also
    // appears in the downloads UI with the APK MIME type and a title, which falls back to the file
    // name when no title is given; otherwise it is hidden and typed octet-stream.
    if (showNotify) {
      request.setVisibleInDownloadsUi(true);
      request.setTitle(TextUtils.isEmpty(title) ? dest : title);
      request.setDescription(desc);
      request.setMimeType("application/vnd.android.package-archive");
    } else {
      Logger.log("下载补丁不设置通知栏");
      request.setVisibleInDownloadsUi(false);
      request.setMimeType("application/octet-stream");
    }

    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    // The returned ID is what cancelDownload expects.
    long loadId = manager.enqueue(request);
    Logger.log("loadId = " + loadId);
    return loadId;

  }

  public void cancelDownload(long loadId) {
    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    try {
      // An IllegalArgumentException from remove is caught and only printed.
      downloadManager.remove(loadId);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

  }

  public void downloadPatch(String uri, DownloadListener downloadListener) {
    File dir = mContext.getExternalFilesDir(null);
    File patchFile = new File(dir, "sswl" + File.separator + "sswl.dex");
    new Thread(new DownloadTask(mContext, uri, patchFile.getAbsolutePath(), downloadListener)).start();
  }

  public void downloadApk(String uri, DownloadListener downloadListener) {
    File dir = mContext.getExternalFilesDir(null);
    // The file name is everything after the last '/', so ".../game_v2.apk" gives "game_v2.apk"; a
    // URI with no '/' gives index -1 + 1 = 0, which keeps the whole string.
    int start = uri.lastIndexOf("/");
    String apkName = uri.substring(start +1);
    File patchFile = new File(dir, "sswlApk" + File.separator + apkName);
    new Thread(new DownloadTask(mContext, uri, patchFile.getAbsolutePath(), downloadListener)).start();
  }


  public void verifyPatchMd5(String path, final String md5) {
    Log.i("min77", "处理补丁文件");
    String localMd5 = null;
    File file = new File(path);
    if (file.exists()) {
      localMd5 = Md5Utils.md5OfFile(file);
      // Requires exact, case-sensitive string equality. On a mismatch or an empty local hash, the
      // file is deleted, a tmp marker is created beside it and the patch flag is set to false; if
      // the file does not exist, nothing is recorded.
      if (!TextUtils.isEmpty(localMd5) && localMd5.equals(md5)) {
        Logger.log("补丁MD5验证通过");
        SpUtil.setHasPatch(mContext, true);
      } else {
        try {
          Logger.log("补丁MD5不一致删除");
          file.delete();
          // 校验失败时在补丁目录创建 tmp 标记文件
          File tmp = new File(file.getParentFile(), "tmp");
          if (!tmp.exists()) {
            tmp.createNewFile();
          }
          SpUtil.setHasPatch(mContext, false);
        } catch (Throwable e) {
          e.printStackTrace();
        }

      }
    }
  }

  public interface DownloadListener {
    void onComplete(String path);

    void onProgress(float progress);

    void onFail(String errMsg);
  }


  /**
   * Runs on its own thread and posts every listener call to the main handler, so listeners run on
   * the main thread.
   */
  private class DownloadTask implements Runnable {
    private String url;
    private String destPath;
    private DownloadListener listener;
    private Context mContext;


    public DownloadTask(Context context, String url, String destPath, DownloadListener listener) {
      mContext = context;
      this.url = url;
      this.destPath = destPath;
      this.listener = listener;
    }


    @Override
    public void run() {
      try {
        URL url = new URL(this.url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setReadTimeout(20 * 1000);
        conn.setConnectTimeout(20 * 1000);
        // Progress is the bytes received divided by this length: 512 KB of 2048 KB posts 0.25.
        final int totalLen = conn.getContentLength();
        Logger.log("开始下载文件：" + this.url + " ,大小：" + ((double) totalLen) / 1024 + "kb");
        // Only HTTP 200 writes a file. Any other code throws an IOException such as "HTTP 404",
        // which the catch below turns into onFail.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
          File destFile = new File(destPath);
          try {
            // Any old file is deleted and missing parent directories are created; failures at
            // either step are printed, and the write continues.
            if (destFile.exists()) {
              destFile.delete();
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
          try {
            if (!destFile.getParentFile().exists()) {
              destFile.getParentFile().mkdirs();
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }

          InputStream in = conn.getInputStream();
          FileOutputStream fos = null;
          if (in != null) {
            fos = new FileOutputStream(destFile);
            long curLen = 0;
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
              fos.write(buffer, 0, len);
              curLen += len;
              // Each chunk read posts its own progress message; the copy into a final local is
              // needed for the anonymous Runnable.
              final long finalCurLen = curLen;
              if (listener != null) {
                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                    listener.onProgress(finalCurLen * 1.0F / totalLen);
                  }
                });

              }

            }

            if (listener != null) {
              ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                  listener.onComplete(destFile.getAbsolutePath());
                }
              });
            }
          }

          if (fos != null) {
            fos.flush();
            fos.close();
          }
          if (in != null) {
            in.close();
          }

          if (conn != null) {
            conn.disconnect();
          }
        } else {
          String status = "HTTP " + conn.getResponseCode();
          conn.disconnect();
          throw new IOException(status);
        }
      } catch (final Throwable t) {
        t.printStackTrace();
        if (listener != null) {
          ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
              listener.onFail(t.getMessage());
            }
          });


        }
      }
    }
  }


}
