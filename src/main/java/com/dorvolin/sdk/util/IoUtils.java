package com.dorvolin.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Null is ignored and close errors are only logged, so this can sit in a finally block without
     * throwing.
     */
    public static void closeStream(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Logger.e(e.toString());
        }
    }
}
