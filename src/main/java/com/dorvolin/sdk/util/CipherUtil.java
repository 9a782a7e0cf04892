/*
 * Acts as the single front for signing, hashing, AES and request-building calls. Each method first
 * tries the Java path in SignUtils and, if that throws anything at all, falls back to the matching
 * native SswlJNIUtils call. Null or empty input returns early with an empty string, or with null
 * for getResponseDataJson, before either path runs.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.safe.SswlJNIUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/***
 * 统一的安全工具类
 * 兼容原生java实现、jni 实现。
 *
 */
public class CipherUtil {
    public static String sign(Context context, String appSign, String originString) {
        if (TextUtils.isEmpty(originString)) return "";
        try {
            return SignUtils.computeSign(context, appSign, originString);
        } catch (Throwable e) {
            // Reached only when the Java path throws. The native variant takes only the origin
            // string, so context and appSign play no part in this result.
            return SswlJNIUtils.generateSignature(originString);
        }
    }

    public static String md5(String param) {
        if (TextUtils.isEmpty(param)) return "";
        try {
            return SignUtils.digest(param);
        } catch (Throwable e) {
            // The native call receives the UTF-8 byte length, not the char count: for "ab中" that
            // is 5, not 3.
            return SswlJNIUtils.md5(param, param.getBytes(StandardCharsets.UTF_8).length);
        }
    }


    /**
     * The dirty flag reaches only the native fallback; the Java path ignores it.
     */
    public static String aesEncrypt(String plaintext, boolean dirty) {
        if (TextUtils.isEmpty(plaintext)) return "";
        try {
            return SignUtils.encrypt(plaintext);
        } catch (Throwable e) {
            return SswlJNIUtils.aesEncrypt(plaintext, plaintext.getBytes(StandardCharsets.UTF_8).length, dirty);
        }
    }

    public static String aesDecrypt(String cipher, boolean dirty) {
        if (TextUtils.isEmpty(cipher)) return "";
        try {
            return SignUtils.decrypt(cipher);
        } catch (Throwable e) {
            return SswlJNIUtils.aesDecrypt(cipher, cipher.getBytes(StandardCharsets.UTF_8).length, dirty);
        }
    }


    /**
     * Only encryptedParam is checked for emptiness. On the Java path it is the value hashed after
     * the key, while the fallback builds its result from requestParam alone.
     */
    public static String buildSignedRequest(String appSign, String encryptedParam, String requestParam) {
        if (TextUtils.isEmpty(encryptedParam)) return "";
        try {
            return SignUtils.appendSign(appSign, encryptedParam, requestParam);
        } catch (Throwable e) {
            return SswlJNIUtils.buildRequestParam(requestParam);
        }
    }


    /**
     * On the Java path, a missing key or a value that is not a JSON object gives null.
     */
    public static JSONObject getResponseDataJson(JSONObject object, String name) {
        if (object == null || TextUtils.isEmpty(name)) return null;
        try {
            return SignUtils.optJsonObject(object, name);
        } catch (Throwable e) {
            return SswlJNIUtils.getResponseDataJson(object, name);
        }
    }
}
