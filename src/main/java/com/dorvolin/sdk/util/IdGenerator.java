package com.dorvolin.sdk.util;

import java.util.UUID;

public class IdGenerator {

    /**
     * Returns 32 lowercase hex characters: a random UUID with its four dashes removed.
     */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
