package com.dorvolin.sdk.util;

public class TimeStamps {

    public static String getUnixTimeSeconds() {
        // Whole seconds, truncated: 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
