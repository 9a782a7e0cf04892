/*
 * Provides a lazily created singleton that encrypts and decrypts strings and exchanges the
 * ciphertext as Base64 text. The constructor passes each stored configuration string through
 * invertString, which Base64-decodes it and flips every bit, so the fields hold usable values only
 * once getInstance has built the object. encrypt and decrypt use the stored key and IV, while
 * encryptWith and decryptWith take them from the caller. All four hand off to encryptBytes or
 * decryptBytes, which build a fresh key spec, IV spec and Cipher on every call.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类
 */
public class AesBase64Cipher {
    /**
     * Must be volatile so that the double-checked locking in getInstance never lets another thread
     * see a partly constructed instance.
     */
    private static volatile AesBase64Cipher instance = null;
    /**
     * Overwritten by every encryptBytes or decryptBytes call, so it holds only the spec from the
     * most recent call; ivSpec below behaves the same way.
     */
    private SecretKeySpec keySpec = null;
    private IvParameterSpec ivSpec;
    private volatile String keyString = "rc2lypG7zKWokLSRipPGtw";
    private volatile String ivString = "iMuyq6ulh7aIqYi4vp2miw";
    private volatile String transformation = "vrqs0Ly9vNCvtLysyK++u7u2sbg";
    private volatile String algorithm = "vrqs";
    private volatile String charsetName = "qqu50sc";

    /**
     * Decodes each configuration field in place exactly once. encryptBytes and decryptBytes read
     * charsetName, algorithm and transformation, so this must run before any cipher call, and
     * getInstance guarantees that.
     */
    private AesBase64Cipher() {
        charsetName = invertString(charsetName, true, false);
        algorithm = invertString(algorithm, true, false);
        keyString = invertString(keyString, true, false);
        ivString = invertString(ivString, true, false);
        transformation = invertString(transformation, true, false);
    }

    public static AesBase64Cipher getInstance() {
        if (instance == null) {
            synchronized (AesBase64Cipher.class) {
                if (instance == null) {
                    instance = new AesBase64Cipher();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces each byte b with ~b & 0xff, so 0x00 becomes 0xFF and 0x41 becomes 0xBE. Input is
     * read as unpadded Base64 when fromBase64 is set, otherwise as default-charset bytes. Output
     * is unpadded Base64 when toBase64 is set, otherwise UTF-8 text. Null or empty input, or any
     * exception such as malformed Base64, yields an empty string.
     */
    public String invertString(String encodeStr, boolean fromBase64, boolean toBase64) {
        try {
            if (!TextUtils.isEmpty(encodeStr)) {
                byte[] bytes;
                if (fromBase64) {
                    bytes = Base64.decode(encodeStr, Base64.NO_PADDING);
                } else {
                    bytes = encodeStr.getBytes();
                }

                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (~bytes[i] & 0xff);
                }
                return toBase64 ?
                        Base64.encodeToString(bytes,
                                Base64.NO_PADDING) :
                        new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The plaintext bytes use the platform default charset, and NO_WRAP keeps line breaks out of
     * the Base64 result. A null from encryptBytes makes the encode call throw instead of returning
     * text.
     */
    public String encrypt(String plaintext) {
        byte[] buffer = plaintext.getBytes();
        return Base64.encodeToString(encryptBytes(buffer, keyString, ivString), Base64.NO_WRAP);
    }

    /**
     * decryptBytes returns null on any cipher error, and new String(null) then throws
     * NullPointerException, so callers see an exception rather than an empty result.
     */
    public String decrypt(String cipherStr) {
        byte[] cipherBytes = Base64.decode(cipherStr, Base64.NO_WRAP);
        byte[] plainBytes = decryptBytes(cipherBytes, keyString, ivString);
        return new String(plainBytes);
    }


    /**
     * Works like encrypt, but takes the key and IV from the caller. Both are turned into bytes
     * with the decoded charsetName, so they must suit the decoded algorithm and transformation;
     * otherwise encryptBytes catches the error and returns null.
     */
    public String encryptWith(String plaintext, String key, String ivStr) {
        byte[] buffer = plaintext.getBytes();
        return Base64.encodeToString(encryptBytes(buffer, key, ivStr), Base64.NO_WRAP);
    }

    public String decryptWith(String cipherStr, String key, String ivStr) {
        byte[] cipherBytes = Base64.decode(cipherStr, Base64.NO_WRAP);
        byte[] plainBytes = decryptBytes(cipherBytes, key, ivStr);
        return new String(plainBytes);
    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     */
    private byte[] encryptBytes(byte[] content, String key, String iv) {
        // Any failure, such as an unsupported charset, transformation or key size, is printed and
        // turned into a null return.
        try {
            keySpec = new SecretKeySpec(key.getBytes(charsetName), algorithm);
            ivSpec = new IvParameterSpec(iv.getBytes(charsetName));
            // Cipher.getInstance returns a new object each time, so no cipher state carries over
            // from one call to the next.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, ivSpec);
            return cipher.doFinal(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @return 解密之后的内容
     */
    private byte[] decryptBytes(byte[] content, String key, String iv) {
        // Mirrors encryptBytes in DECRYPT_MODE. Wrong key, wrong IV, bad padding or truncated
        // input all end in a printed stack trace and a null return.
        try {
            keySpec = new SecretKeySpec(key.getBytes(charsetName), algorithm);
            ivSpec = new IvParameterSpec(iv.getBytes(charsetName));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


}
