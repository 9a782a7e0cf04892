package com.dorvolin.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件存储服务
 *
 */

public class FileStore {

    /** Text of a file under the sd card root ("" when missing or unreadable). */
    public static String read(Context context, String relPath) {
        return FileUtils.readSdCardFile(context, relPath);
    }

    public static void write(Context context, String relPath, String text) {
        FileUtils.writeSdCardFile(context, relPath, text);
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            return FileProvider.getUriForFile(context, context.getPackageName() + ".sswl.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * The File is returned even when writing failed, so a non-null result does not mean success.
     * It is null only if building the File itself failed.
     */
    public static File writeBytes(byte[] data, String outputPath) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputPath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    public static void createDir(String DIR_PATH) {
        File dir = new File(DIR_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
            Logger.e("file", "目录不存在  创建目录    ");
        } else {
            Logger.e("file", "目录存在");
        }
    }

    /**
     * Returns the text after the last '/'. For example, "a/b.txt" gives "b.txt", "a/" gives "",
     * and a name with no '/' gives null.
     */
    public static String getFileName(String pathAndName) {
        int start = pathAndName.lastIndexOf("/");

        if (start != -1) {

            return pathAndName.substring(start + 1, pathAndName.length());
        } else {
            return null;
        }
    }


    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     */
    public static void deleteFile(String filePath) {
        // A null or empty path is ignored.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Only builds a path; no file is created. Names have one-second resolution, so two calls
     * within the same second return the same file. Without mounted storage, the app cache folder
     * is used.
     */
    public static File createImageFile(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
            if (!dir.exists()) {
                dir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            }
            String fileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            return  new File(dir,fileName + ".jpg");
        } else {
            File dir = context.getCacheDir();
            String fileName = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            return new File(dir, fileName + ".jpg");
        }
    }

    /**
     * 异步拷贝文件
     *
     * @param src
     * @param dst
     * @param callback
     */
    public void copyFileAsync(String src, String dst, CopyCallback callback) {
        // Runs on a new thread. The callback is only called on success, on the main thread.
        // Failures are logged and never reported to the caller.
        new Thread(new FileCopyTask(src, dst, callback)).start();
    }

    private class FileCopyTask implements Runnable {

        private String sourcePath;
        private String targetPath;

        private CopyCallback callback;

        private InputStream inputStream;

        public FileCopyTask(String src, String dst, CopyCallback callback) {
            this.sourcePath = src;
            this.targetPath = dst;
            this.callback = callback;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void run() {
            try {
                //要保存的文件路径
                File dirPath = new File(targetPath);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();//创建文件夹
                }


                File file = new File(targetPath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();

                FileInputStream fis;
                if (inputStream != null) {
                    fis = (FileInputStream) inputStream;
                } else {
                    fis = new FileInputStream(new File(sourcePath));
                }

                FileOutputStream fos = new FileOutputStream(file);
                FileChannel fc1 = fis.getChannel();
                FileChannel fc2 = fos.getChannel();
                // Copies in chunks of at most 1 << 20 bytes (1 MiB). A 2.5 MiB file takes three
                // transfers: 1 MiB, 1 MiB and 0.5 MiB.
                int maxCount = 1 << 20;
                long size;
                while (fc1.position() != (size = fc1.size())) {
                    int count = size - fc1.position() < maxCount ? (int) (size - fc1.position()) : maxCount;
                    long position = fc1.position();
                    long moved = fc1.transferTo(position, count, fc2);
                    // The position is advanced by what transferTo reported, which may be less
                    // than the chunk; the rest is copied on the next pass.
                    fc1.position(fc1.position() + moved);
                }
                fc1.close();
                fc2.close();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCopied(targetPath);
                        }
                    }
                });


            } catch (Exception e) {
                Logger.e("min77", e.toString());
            }
        }
    }

    /**
     * 判断文件是否存在且不为空
     *
     * @param filePath
     * @return
     */
    public static boolean isNonEmptyFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * Null or empty text or path does nothing.
     */
    public static void writeText(String text, String targetPath, boolean overwrite) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        try {
            File file = new File(targetPath);

            // An existing writable file is only replaced when overwrite is set or the file is
            // empty. Otherwise its contents stay unchanged.
            if (file.exists() && file.canWrite()) {
                if (overwrite || file.length() == 0) {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                    writer.write(text);
                    writer.flush();
                }
            } else {
                // A missing file is created and written.
                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(text);
                writer.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 1024-char chunks. Returns "" for an empty path or any read error, including a
     * missing file.
     */
    public static String readText(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String text = "";
        try {
            StringBuffer buf = new StringBuffer();
            File file = new File(filePath);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int len = 0;
            while ((len = reader.read(buffer, 0, buffer.length)) != -1) {

                buf.append(buffer, 0, len);
            }

            text = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }


    public interface CopyCallback {
        void onCopied(String targetPath);

    }
}
