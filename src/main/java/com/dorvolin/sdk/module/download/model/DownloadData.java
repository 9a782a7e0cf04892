/*
 * Mutable record of one download's identity and progress, matching the columns of the DownloadData
 * table one to one. Each setter returns this, so updates can be chained, as in
 * setCurSize(n).setStatus(s). The nested constants give the values kept in status.
 */
package com.dorvolin.sdk.module.download.model;

/**
 * 下载任务的请求体
 */
public class DownloadData {
    /**
     * The argument order matches the table's column order, which is the order the database queries
     * use to rebuild rows.
     */
    public DownloadData(String packageName, String downloadUrl, String path, long curSize, long totalSize, int status, String lastModifiedTime) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.path = path;
        this.curSize = curSize;
        this.totalSize = totalSize;
        this.status = status;
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public DownloadData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getPath() {
        return path;
    }

    public DownloadData setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * curSize also serves as the start offset of the next Range request in DownloadNetwork.
     */
    public long getCurSize() {
        return curSize;
    }

    public DownloadData setCurSize(long curSize) {
        this.curSize = curSize;
        return this;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public DownloadData setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public DownloadData setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * DownloadNetwork sends this value back unchanged as If-Range. A null or empty value skips
     * that header.
     */
    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public DownloadData setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
        return this;
    }


    private String packageName;

    // 下载地址
    private String downloadUrl;

    // 保存地址
    private String path;

    // 最后成功下载的已下载大小
    private long curSize;

    // 总的大小
    private long totalSize;

    // 当前状态
    private int status;

    // 更新时间 最后修改的时间
    private String lastModifiedTime;


    @Override
    public String toString() {
        // This is the text printed by the debug log line in startDownload.
        return "DownloadData{" +
                "packageName='" + packageName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", path='" + path + '\'' +
                ", curSize=" + curSize +
                ", totalSize=" + totalSize +
                ", status=" + status +
                ", lastModifiedTime='" + lastModifiedTime + '\'' +
                '}';
    }

    /**
     * Non-static inner class holding only int constants, referenced as
     * DownloadData.DownloadStatus. Values 0 to 5 are task states, while NOT_FOUND reuses the HTTP
     * 404 number.
     */
    public class DownloadStatus {
        /**
         * 当前下载任务的状态
         */
        public static final int IDLE = 0;
        public static final int DOWNLOADING = 1;
        public static final int PAUSED = 2;
        public static final int FINISHED = 3;
        public static final int FAILED = 4;
        public static final int CANCELLED = 5;
        public static final int NOT_FOUND = 404;
    }
}
