/*
 * Writes a response stream into the APK file through memory-mapped windows and keeps the written
 * byte count in an 8-byte ".tmp" file, so progress survives a crash. download() wraps the stream
 * so that bytes already read can be pushed back, then calls downloadWithRetry. That method maps
 * the file from the current size, copies 5 KB chunks and remaps when a window fills. On a "Map
 * failed" error it closes both files and calls itself again with a smaller window, at most five
 * times. Results come back only through downloadData: its size grows with each chunk, and its
 * status becomes 4 after a full read or 2 on early end, error or too many retries.
 */
package com.dorvolin.sdk.module.download;

import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.util.IoUtils;
import com.dorvolin.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/*
 * MappedByteBuffer
 * java.nio.channels.FileChannel.map(FileChannel.MapMode mode, long position, long size)
 * 避免newIO读取内存不足抛出异常 Map failed
 * 使用新Map的时候，相应的之前需要clear掉之前Map出来的MappedByteBuffer，才能保证内存没有溢出。
 *
 * */
public class FileDownloader {
    /**
     * One long (8 bytes) at offset 0 holds the written byte count.
     */
    public static final int PROGRESS_HEADER_SIZE = 8;
    /**
     * 5120 bytes; the pushback buffer has the same size so that the unwritten part of any chunk
     * can be pushed back.
     */
    private static final int BUFFER_SIZE = 1024 * 5;
    /**
     * 0.25 * 10 * 100000000 = 250,000,000 bytes. The attempt number divides it: first retry
     * 125,000,000, second retry 83,333,333.
     */
    private static final long MAX_MAP_SIZE = (long) (0.25 * 10 * 100000000);

    /**
     * @param inputStream 数据源
     * @param downloadData 下载数据
     */
    public static void download(InputStream inputStream, DownloadData downloadData, ProgressCallback progressCallback) {
        // 可退回一块数据：重新映射失败时，已读出而未写入的部分留给重试
        downloadWithRetry(new PushbackInputStream(inputStream, BUFFER_SIZE), downloadData, 0, progressCallback);
    }

    public interface ProgressCallback{
        public void onProgress(long downloadedSize);
    }

    /*
     * mapCount： Map failed 后的重试次数
     *
     * 状态 2    重试次数超过5次，或下载异常
     * 状态 4    数据源读取完毕，下载完成
     * */
    private static void downloadWithRetry(PushbackInputStream inputStream, DownloadData downloadData, int mapCount, ProgressCallback progressCallback) {
        Logger.debug("开始下载文件： mapFailCount = " + mapCount + ", downloadData = " + downloadData);
        RandomAccessFile apkFile = null;
        RandomAccessFile tmpFile = null;
        MappedByteBuffer apkBbf = null;
        MappedByteBuffer tmpBbf;
        // The first attempt divides by 1, so the cap starts at the full 250,000,000.
        int nextMapCount = mapCount + 1;
        long maxMapSize = MAX_MAP_SIZE / nextMapCount;

        // mapCount runs from 0 to 5, which gives six attempts; the seventh call stops with status
        // 2 and closes the stream.
        if (mapCount > 5) {
            downloadData.setStatus(2);
            IoUtils.closeStream(inputStream);
            return;
        }

        try {
            File destFile = new File(downloadData.getPath());
            File parentDir = destFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            //打开下载文件
            apkFile = new RandomAccessFile(destFile, "rws");
            // Sizing the file to the total lets any window inside it be mapped without growing the
            // file; bytes already written are kept.
            apkFile.setLength(downloadData.getTotalSize());
            FileChannel channel = apkFile.getChannel();
            //缓存区大小长度
            long mapSize = downloadData.getTotalSize() - downloadData.getCurSize();
            //映射不能超过 Integer.MAX_VALUE（2 GB），超过时同样分段
            if ((mapCount > 0 || mapSize > Integer.MAX_VALUE) && mapSize > maxMapSize) {
                mapSize = maxMapSize;
            }
            // The window starts at the saved progress, so a resumed download writes right after
            // the existing bytes.
            apkBbf = channel.map(FileChannel.MapMode.READ_WRITE, downloadData.getCurSize(), mapSize);

            //打开临时进度文件，写入进度标识
            File progressFile = new File(parentDir, destFile.getName() + ".tmp");

            if (!progressFile.exists()) {
                progressFile.createNewFile();
            }
            tmpFile = new RandomAccessFile(progressFile, "rws");
            // The progress file always stays exactly 8 bytes long.
            tmpFile.setLength(PROGRESS_HEADER_SIZE);
            tmpBbf = tmpFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, PROGRESS_HEADER_SIZE); // 0-8 是写的当前进度的标识位

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;

            long lastNotifyTime = System.currentTimeMillis();

            //数据源的读取，状态为 2 或 3 时停止
            while ((len = inputStream.read(buffer)) != -1
                    && downloadData.getStatus() != 2
                    && downloadData.getStatus() != 3) {
                //如果当前映射放得下数据块
                int remaining = apkBbf.remaining();
                // When the chunk is larger than the space left, it is split between the end of
                // this window and the start of the next.
                if (remaining >= len) {
                    apkBbf.put(buffer, 0, len);
                } else {
                    //如果当前映射放不下数据块
                    apkBbf.put(buffer, 0, remaining);
                    //映射写入文件
                    apkBbf.force();
                    // E.g. progress 1000, 200 bytes of space left, chunk 5120: 200 bytes fill this
                    // window, the new one starts at 1200, and the other 4920 go there.
                    long mapPosition = downloadData.getCurSize() + remaining;
                    //重新映射
                    long mapLength = downloadData.getTotalSize() - mapPosition;
                    if ((mapCount > 0 || mapLength > Integer.MAX_VALUE) && mapLength > maxMapSize) {
                        mapLength = maxMapSize;
                    }
                    Logger.debug("读取新的映射");
                    try {
                        apkBbf = channel.map(FileChannel.MapMode.READ_WRITE, mapPosition, mapLength);
                    } catch (IOException e) {
                        //已写入的部分计入进度，余下的退回数据源，重试时从新位置接着写
                        downloadData.setCurSize(mapPosition);
                        // In the example, progress becomes 1200 and the 4920 unwritten bytes are
                        // pushed back. The retry reads them first and maps from 1200, and the size
                        // update below is skipped, so nothing is counted twice.
                        inputStream.unread(buffer, remaining, len - remaining);
                        throw e;
                    }
                    //把剩余的数据写到新的映射
                    apkBbf.put(buffer, remaining, len - remaining);
                }
                // Counts the full chunk, which also covers both halves of a split one.
                downloadData.setCurSize(downloadData.getCurSize() + len);
                // An absolute put, so the buffer's position never moves and offset 0 is always
                // overwritten.
                tmpBbf.putLong(0, downloadData.getCurSize());

                // Progress is reported at most once every 300 ms, plus once on reaching the exact
                // total.
                if (System.currentTimeMillis() - lastNotifyTime > 300 || downloadData.getCurSize() == downloadData.getTotalSize()) {
                    lastNotifyTime = System.currentTimeMillis();
                    if (progressCallback != null) {
                        progressCallback.onProgress(downloadData.getCurSize());
                    }
                }
            }
            //数据源提前结束（未达到总大小）按下载异常处理，保留进度
            if (len == -1 && downloadData.getCurSize() < downloadData.getTotalSize()) {
                // A chunk read just as the status turned 2 or 3 is dropped without being counted,
                // and a resume fetches it again. An early end of stream keeps the partial data and
                // progress file.
                downloadData.setStatus(2);
            } else if (len == -1) {
                // The progress file is deleted only on completion, so init() later has nothing to
                // reconcile for this file.
                downloadData.setStatus(4);
                apkBbf.force();
                if (progressFile.exists()) {
                    progressFile.delete();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("下载异常：" + e.getMessage());
            // Only this exact message leads to a retry; any other failure ends with status 2.
            if ("Map failed".equals(e.getMessage())) {
                Logger.warn("下载受限：分段map");
                if (apkBbf != null) {
                    apkBbf.clear();
                }
                if (apkFile != null) {
                    try {
                        apkFile.close();
                        // The references are set to null so that the finally block here does not
                        // close these files a second time after the retry has run.
                        apkFile = null;
                        if (tmpFile != null) {
                            tmpFile.close();
                            tmpFile = null;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Recursion goes at most six calls deep because of the mapCount limit above.
                downloadWithRetry(inputStream, downloadData, nextMapCount, progressCallback);
            } else {
                downloadData.setStatus(2);
            }
        } finally {
            if (apkFile != null) {
                try {
                    IoUtils.closeStream(inputStream);
                    apkFile.close();
                    if (tmpFile != null) {
                        tmpFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the APK and its ".tmp" progress file, each only if it exists.
     */
    public static void deleteFile(File destFile) {
        if (destFile.exists()) {
            destFile.delete();
        }
        File tmpFile = new File(destFile.getParentFile().getAbsolutePath() + File.separator + destFile.getName()+ ".tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }
}
