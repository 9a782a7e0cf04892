/*
 * Minimal request holding only the package name and URL, the same pair that forms the DownloadData
 * table's primary key. Setters return this for chaining, and toString gives a readable form for
 * logs.
 */
package com.dorvolin.sdk.module.download.model;

public class DownloadRequestParam {
    public DownloadRequestParam(String packageName, String downloadUrl) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadRequestParam setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadRequestParam setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    // 包名
    private String packageName;

    // 下载地址
    private String downloadUrl;


    @Override
    public String toString() {
        return "DownloadRequestParam{" +
                "packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
