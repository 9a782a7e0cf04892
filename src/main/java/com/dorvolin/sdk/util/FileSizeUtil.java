package com.dorvolin.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取指定文件或文件夹大小
 */
public class FileSizeUtil {
    public static final int UNIT_B = 0x01; // 字节单位
    public static final int UNIT_KB = 0x02; // 千字节
    public static final int UNIT_MB = 0x03; // 兆字节
    public static final int UNIT_GB = 0x04; // 吉字节

    /****
     * 获取文件或文件夹大小，并按指定单位换算.
     *
     * @param filePath
     *            文件路径
     * @param unit
     *            单位
     */
    public static double getSize(String filePath, int unit) {
        // 获得文件或文件夹大小.
        File file = new File(filePath);
        long length = 0;
        try {
            if (file.isDirectory()) {
                length = getDirLength(file);
            } else {
                length = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A unit other than the four UNIT_ constants yields 0.
        return convertSize(length, unit);
    }

    /**
     * Like getSize, but the unit is picked automatically from the size.
     */
    public static String getFormattedSize(String filePath)
    {
        java.io.File file = new java.io.File(filePath);
        long length = 0;
        try {
            if (file.isDirectory()) {
                length = getDirLength(file);
            } else {
                length = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(length);
    }

    /**
     * When the file is missing, an empty one is created and 0 is returned.
     */
    private static long getFileLength(File file) throws IOException {
        FileInputStream in = null;
        long size = 0;
        if (file.exists()) {
            in = new FileInputStream(file);
            size = in.available();
            in.close();
        }
        else {
            file.createNewFile();
        }
        return size;
    }


    /**
     * Sums the sizes of all files under dir, recursing into every subfolder.
     */
    private static long getDirLength(File dir) throws IOException {
        long len = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                len = len + getDirLength(files[i]);
            } else {
                len = len + getFileLength(files[i]);
            }
        }
        return len;
    }

    /**
     * 格式化文件大小
     */
    private static String formatSize(long length) {
        // "#.00" always keeps two decimals. For example, 512 gives "512.00B" and 1536 gives
        // "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        // 定义计算量词.
        int KB = 1024;
        int MB = 1024 * 1024;
        int GB = 1024 * 1024 * 1024;
        String size = "";
        // Zero is handled separately so it shows as "0B" rather than ".00B".
        if (length == 0) {
            return "0B";
        } else if (length < KB) {
            size = df.format(length) + "B";
        } else if (length < MB) {
            size = df.format(length / (double) KB) + "KB";
        } else if (length < GB) {
            size = df.format(length / (double) MB) + "MB";
        } else {
            size = df.format(length / (double) GB) + "GB";
        }
        return size;
    }



    /**
     * 根据长度换算大小
     */
    private static double convertSize(long length, int unit) {
        // The value is rounded to two decimals by formatting and parsing again. For example, 1536
        // bytes in UNIT_KB gives 1.5. The format uses a point whatever the locale, so parsing reads it back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        int KB = 1024;
        int MB = 1024 * 1024;
        int GB = 1024 * 1024 * 1024;
        double size = 0;
        switch (unit){
            case UNIT_B:
                size=Double.valueOf(df.format(length));
                break;
            case UNIT_KB:
                size=Double.valueOf(df.format(length / (double) KB));
                break;
            case UNIT_MB:
                size=Double.valueOf(df.format(length / (double) MB));
                break;
            case UNIT_GB:
                size=Double.valueOf(df.format(length / (double) GB));
                break;
        }
        return size;
    }

}
