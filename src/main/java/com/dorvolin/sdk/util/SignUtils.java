/*
 * Holds the pure Java implementations behind CipherUtil: MD5 signing and digests through
 * DigestUtils, string encryption through the AesBase64Cipher singleton, appending a sign parameter
 * to a query string, and JSON object lookup.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/***
 * 原生java实现签名的类
 */
public class SignUtils {
    /**
     * The sign is the MD5 of the prefix followed by the origin text; key "k" and text "a=1" hash
     * "ka=1". An empty appSign falls back to the built-in prefix.
     */
    public static String computeSign(Context context, String appSign, String originString) {
        String prefix;
        if (!TextUtils.isEmpty(appSign)) {
            prefix = appSign;
        } else {
            prefix = "YOUR_SIGN_KEY";
        }
        return DigestUtils.md5String(prefix + originString);
    }


    public static String digest(String param) {
        return DigestUtils.md5String(param);
    }

    public static String encrypt(String plaintext) {
        return AesBase64Cipher.getInstance().encrypt(plaintext);
    }

    public static String decrypt(String cipher) {
        return AesBase64Cipher.getInstance().decrypt(cipher);
    }

    /**
     * Appends &sign= with the URL-encoded MD5 of the prefix followed by timestamp; params itself
     * is not part of the hash. If encoding throws, params comes back unchanged and carries no
     * sign.
     */
    public static String appendSign(String secretKey, String timestamp, String params) {
        try {
            String prefix;
            if (!TextUtils.isEmpty(secretKey)) {
                prefix = secretKey;
            } else {
                prefix = "YOUR_SIGN_KEY";
            }
            String result = DigestUtils.md5String(prefix + timestamp);
            params = params + "&sign=" + URLEncoder.encode(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * optJSONObject returns null when the key is absent or its value is not an object. A null
     * dataJson throws NullPointerException, which is caught here and also gives null.
     */
    public static JSONObject optJsonObject(JSONObject dataJson, String rspKey) {
        try {
            return dataJson.optJSONObject(rspKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
