/*
 * Opens a resumable HTTP GET for one stored download and hands the raw response to a callback. It
 * also has a helper that reads a whole connection body as UTF-8 text. startDownload asks for bytes
 * from the record's saved curSize onward, and makes that range conditional when a saved
 * Last-Modified value exists. The caller's callback then gets the status code, the body stream,
 * the Content-Length value and the new Last-Modified value.
 */
package com.dorvolin.sdk.module.download;

import android.text.TextUtils;

import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.util.IoUtils;
import com.dorvolin.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载的网络请求类
 */
public class DownloadNetwork {

    /**
     * On any Throwable the callback gets a null stream, size 0 and an empty timestamp. status_code
     * stays 200 if the failure comes before the response code is read. An exception thrown inside
     * onResponse also lands in this catch, so the callback is then invoked a second time.
     */
    public static void startDownload(DownloadData requestParam, final DownloadTask.ResponseCallback callback) {
        Logger.debug("DownloadNetworkRequest----------> requestParam : " + requestParam);

        HttpURLConnection http = null;
        URL url;
        long totalSize = 0;
        int status_code = 200;
        try {
            url = new URL(requestParam.getDownloadUrl());
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(CONNECT_TIMEOUT_MS);
            http.setReadTimeout(READ_TIMEOUT_MS);
            http.setDoOutput(false); // 不输出
            http.setDoInput(true); // 输入
            http.setRequestMethod("GET");
            http.setUseCaches(true);
            http.setInstanceFollowRedirects(true);

            // 如果是接着之前的下载的话 需要判断数据是否有更新
            if (!TextUtils.isEmpty(requestParam.getLastModifiedTime())) {
                http.setRequestProperty("If-Range", requestParam.getLastModifiedTime());
            }
            // For a curSize of 1024 this sends bytes=1024-, asking for everything from offset 1024
            // to the end. When If-Range is set and the server's copy has changed, the server
            // answers 200 with the full body instead of 206.
            http.setRequestProperty("Range", "bytes=" + requestParam.getCurSize() + "-");
            http.connect();

            status_code = http.getResponseCode();
            try {
                // A missing or non-numeric header leaves totalSize at 0. On a 206 reply the value
                // counts only the remaining bytes, not the whole file.
                totalSize = Long.parseLong(http.getHeaderField("Content-Length"));
            } catch (Exception e) {
            }
            String lastModifiedTime = http.getHeaderField("Last-Modified");

            if (callback != null) {
                // The stream is passed still open, so reading and closing it is left to the
                // callback.
                callback.onResponse(status_code, http.getInputStream(), totalSize, lastModifiedTime);
            }


        } catch (Throwable e) {
            Logger.e("request code = " + status_code);
            if (callback != null) {
                callback.onResponse(status_code, null, 0, "");
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string if any step fails before decoding. Both streams are closed in every
     * case.
     */
    public static String readStreamToString(HttpURLConnection connection) {
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        String result = "";
        try {
            inputStream = connection.getInputStream();
            baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            result = new String(baos.toByteArray(), "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(inputStream);
            IoUtils.closeStream(baos);
        }
        return result;
    }


    private final static int CONNECT_TIMEOUT_MS = 15000; // 链接超时时间
    /**
     * 108,000,000 ms is 30 hours.
     */
    private final static int READ_TIMEOUT_MS = 108000000;// 读取数据超时时间

}
