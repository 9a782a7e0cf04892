/*
 * Reads, writes and deletes UTF-8 text files in two places. One is paths relative to the external
 * storage root, which need storage permission and mounted media. The other is files in the app's
 * private directory, reached through Context's file APIs. I/O errors inside the try blocks are
 * caught and reported as false, an empty string or a log line, and each opened stream is closed in
 * a finally block.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Returns true only after the whole text was written and flushed. Empty text or path, missing
     * permission, unmounted storage or an I/O error all give false. An existing file is
     * overwritten, not appended to.
     */
    public static boolean writeSdCardFile(Context context, String filePath, String text) {
        // 判断文本是否为空
        if (text != null && !TextUtils.isEmpty(filePath)
                && !TextUtils.isEmpty(text)) {

            FileOutputStream fos = null;
            if (PermissionUtils.hasStoragePermission(context)
                    && Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                // sd卡根目录下的目标文件
                File sdCardDir = Environment.getExternalStorageDirectory();
                File fileText = new File(sdCardDir, filePath);

                // Creates missing parent folders so that a nested path such as "dir/sub/a.txt" can
                // be opened. The mkdirs result is not checked; if it fails, the error appears as
                // an exception when the stream is opened.
                if (!fileText.exists()) {
                    fileText.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(fileText);
                    fos.write(text.getBytes("utf-8"));
                    fos.flush();

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    IoUtils.closeStream(fos);
                }

            }
        }
        return false;
    }


    /**
     * Returns an empty string when context or path is empty, permission or storage is missing, or
     * the path is not a regular file. If reading fails partway, the text read so far is kept and
     * returned.
     */
    public static String readSdCardFile(Context context, String filePath) {
        FileInputStream fis = null;
        String str = "";
        if (context != null && !TextUtils.isEmpty(filePath)) {

            if (PermissionUtils.hasStoragePermission(context)
                    && Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {

                // sd卡根目录下的目标文件
                File sdCardDir = Environment.getExternalStorageDirectory();
                File fileText = new File(sdCardDir, filePath);

                if (!fileText.exists() || !fileText.isFile()) {
                    return str;
                }
                try {
                    fis = new FileInputStream(fileText);
                    // Decoding through a reader keeps multi-byte UTF-8 characters whole even when
                    // they cross the 512-char buffer boundaries.
                    InputStreamReader reader = new InputStreamReader(fis, "utf-8");
                    char[] buff = new char[512];
                    int readByte = 0;
                    while ((readByte = reader.read(buff)) > -1) {
                        str = str + new String(buff, 0, readByte);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeStream(fis);
                }
            }
        } else {
            Logger.e("context = null");
        }
        return str;
    }


    /**
     * 删除sd卡上的指定文件
     */
    public static void clearSdCardFile(Context context, String filePath) {

        Logger.e("clear content from sd card file called");
        File fileText = null;
        if (PermissionUtils.hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator + filePath;

            // The path always begins with the storage root, so this emptiness check passes even
            // when filePath is empty. Deletion runs only when permission and mounted storage are
            // both present.
            if (!TextUtils.isEmpty(path)) {
                try {
                    fileText = new File(path);
                    if (fileText.exists()) {
                        boolean delete = fileText.delete();
                        Logger.e("clear content file from sd card path = " + path + ", result :" + delete);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Writes into the app's private files directory with MODE_PRIVATE and replaces any existing
     * content. path must be a plain file name, because openFileOutput rejects separators; that
     * error is caught and gives false.
     */
    public static boolean writeFile(Context context , String path , String content){
        if(null == content || TextUtils.isEmpty(path) || TextUtils.isEmpty(content)){
            return  false;
        }
        FileOutputStream fouts = null;
        try{
            fouts = context.openFileOutput(path, Context.MODE_PRIVATE);
            fouts.write(content.getBytes("utf-8"));
            fouts.flush();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            //关闭流很重要喔
            IoUtils.closeStream(fouts);
        }
        return true;
    }

    /**
     * Any failure, including a missing file, yields an empty string instead of an exception.
     */
    public static String readFile(Context context , String path){
        if(context == null || TextUtils.isEmpty(path)){
            return "";
        }
        FileInputStream fins = null;
        String content = "";
        try{
            fins = context.openFileInput(path);
            // 先读完全部字节再按 utf-8 解码，避免多字节字符被截断而乱码
            byte[] cache = new byte[512];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int readLen = -1;
            while((readLen=fins.read(cache)) > -1){
                bytes.write(cache, 0, readLen);
            }
            content = bytes.toString("utf-8");
        }catch(Throwable e){
            content = "";
        }finally{
            //关闭流很重要喔
            IoUtils.closeStream(fins);
        }
        return content;
    }

    /**
     * 删除应用私有目录下的文件
     *
     * @param context
     * @param path    文件名
     */
    public static void deleteFile(Context context, String path) {
        Logger.e("clear content from app file called");
        // The built path always begins with the files directory, so the emptiness check below
        // always passes; a null context throws here instead.
        String filePath = context.getFilesDir().getAbsolutePath()
                + File.separator + path;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    Logger.e("clear content from app file path = " + filePath
                            + ", result :" + delete);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
