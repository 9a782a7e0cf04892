/*
 * Computes MD5 and SHA1 digests over a checked slice of a byte array, or over the UTF-8 bytes of a
 * string, and returns raw bytes or lowercase hex. Each digest path runs checkRange inside digest,
 * and the hex wrappers pass that result to toHex. An invalid range, an unavailable algorithm or
 * empty input therefore comes back as null instead of an exception.
 */
package com.dorvolin.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final String MD5_ALGORITHM = "MD5";
    private static final String SHA1_ALGORITHM = "SHA1";

    /**
     * Lowercase hex digits indexed by a 4-bit value from 0 to 15; toHex looks up each half of a
     * byte here.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private static String toHex(byte[] bytes) {
        // Null or empty input yields null, not an empty string, so the hex wrappers return null
        // whenever the digest step returned null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        int len = bytes.length;
        StringBuilder sb = new StringBuilder(2 * len);
        byte b;
        for (int i = 0; i < len; i++) {
            b = bytes[i];
            // The byte is promoted to int with sign extension, so masking comes before the shift:
            // 0xAB (-85) & 0xf0 is 0xA0, shifted right by 4 gives 10 and so 'a', and the next line
            // gives 11 and so 'b'.
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Returns true only when data is non-empty, length is at least 1 and indices start through
     * start+length-1 all lie inside the array. Example: array length 10, start 8, length 3 gives
     * end 10, past index 9, so the result is false.
     */
    public static boolean checkRange(byte[] data, int start, int length) {
        if (data == null || start < 0 || length <= 0) {
            return false;
        }
        int len = data.length;
        if (len <= 0) {
            return false;
        }

        int end = len - 1;
        if (start > end) {//start is out of range
            return false;
        }

        end = start + length - 1;
        if (end > len - 1) {//length is out of range
            return false;
        }
        return true;
    }

    private static byte[] digest(byte[] data, int start, int length,
                                    String algorithm) {
        // An invalid slice returns null before any MessageDigest is created.
        if (!checkRange(data, start, length)) {
            return null;
        }

        byte[] des = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data, start, length);
            // A new MessageDigest is made on each call, so calls share no digest state; if the
            // algorithm is unavailable the exception is printed and null is returned.
            des = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return des;
    }

    public static byte[] md5(byte[] data, int start, int length) {
        return digest(data, start, length, MD5_ALGORITHM);
    }

    public static String md5Hex(byte[] data, int start, int length) {
        return toHex(md5(data, start, length));
    }

    public static String md5String(String source) {
        // A null or empty source returns null; an empty string never reaches the digest, where
        // checkRange would reject its zero length anyway.
        if (source == null || "".equals(source)) {
            return null;
        }

        String des = null;
        try {
            // The UTF-8 bytes are hashed, so the same text gives the same hash whatever the
            // platform default charset is.
            byte[] data = source.getBytes("utf-8");
            des = md5Hex(data, 0, data.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            des = null;
        } catch (Exception e) {
            e.printStackTrace();
            des = null;
        }
        return des;
    }

    public static byte[] sha1(byte[] data, int start, int length) {
        return digest(data, start, length, SHA1_ALGORITHM);
    }

    public static String sha1Hex(byte[] data, int start, int length) {
        return toHex(sha1(data, start, length));
    }

    public static String sha1String(String source) {
        if (source == null || "".equals(source)) {
            return null;
        }

        String des = null;
        try {
            // Same flow as md5String, but every exception is handled by one clause and gives null.
            byte[] data = source.getBytes("utf-8");
            des = sha1Hex(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            des = null;
        }
        return des;
    }
}
