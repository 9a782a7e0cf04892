/*
 * Computes MD5 hashes of a file, an open FileInputStream or a byte array and renders them as
 * lowercase hex through toHexString. The stream-based methods feed the digest in chunks of up to
 * 1024 bytes. Each method returns null when an exception occurs instead of throwing.
 */
package com.dorvolin.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {
    public static String md5OfFile(File file) {
        int bytesReaded = 0;
        MessageDigest messageDigest;
        byte[] buffer = new byte[1024];
        FileInputStream fileInputStream;

        // file must be non-null, because isFile is called outside the try; directories and missing
        // paths return null.
        if (!file.isFile()) {//判断此文件是否为文件
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            // read returns the number of bytes it actually filled, which can be fewer than 1024,
            // so only that many are fed to the digest; -1 ends the loop.
            while ((bytesReaded = fileInputStream.read(buffer, 0, 1024)) != -1) {//循环更新MD5
                messageDigest.update(buffer, 0, bytesReaded);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(messageDigest.digest());//获得MD5
    }

    public static String md5OfStream(FileInputStream fileInputStream) {
        int bytesReaded = 0;
        MessageDigest messageDigest;
        byte[] buffer = new byte[1024];

        if (fileInputStream == null) {//判断输入流是否为空
            return null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            while ((bytesReaded = fileInputStream.read(buffer, 0, 1024)) != -1) {//循环更新MD5
                messageDigest.update(buffer, 0, bytesReaded);
            }
            // The stream is read from its current position to the end and is then closed, so the
            // caller cannot read from it afterwards.
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(messageDigest.digest());//获得MD5
    }

    public static String toHexString(byte[] bytes) {
        String stmp;
        StringBuilder all = new StringBuilder("");

        if (bytes == null || bytes.length <= 0) return null;
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF maps a negative byte to the range 0 to 255 first; values below 16
            // give a single digit and get a leading zero, so 0x0A becomes "0a".
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            if (stmp.length() < 2) {
                all.append(0);
            }
            all.append(stmp);
        }
        return all.toString();
    }

    public static String md5Hex(byte[] bytes) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            return toHexString(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
