package com.dorvolin.sdk.util;

/**
 * Names the SDK keeps encoded. The encoding itself is not part of this project, so decode hands the name
 * back as given.
 */
public class StringCrypto {

    public static String md5(String text) {
        return DigestUtils.md5String(text);
    }

    public static String decode(String text) {
        // Identity: the result equals the input.
        return text;
    }
}
