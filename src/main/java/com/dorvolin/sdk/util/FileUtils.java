package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileUtils {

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
}
