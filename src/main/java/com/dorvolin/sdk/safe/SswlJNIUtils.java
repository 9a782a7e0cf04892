package com.dorvolin.sdk.safe;

import android.app.Application;

import org.json.JSONObject;

/**
 * Java face of the SDK's native security library (its content is not part of this project): CipherUtil falls
 * back to these when the Java implementation fails.
 */
public class SswlJNIUtils {

    /**
     * The application argument is not used. Calling any native method below before this load
     * succeeds throws UnsatisfiedLinkError, as does a failed load here.
     */
    public static void init(Application application) {
        System.loadLibrary("sswl");
    }

    public static native String generateSignature(String origin);

    public static native String md5(String param, int length);

    public static native String aesEncrypt(String plaintext, int length, boolean dirty);

    public static native String aesDecrypt(String cipher, int length, boolean dirty);

    public static native String buildRequestParam(String requestParam);

    public static native JSONObject getResponseDataJson(JSONObject object, String name);
}
