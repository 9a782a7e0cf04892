package com.dorvolin.template.util;

public class ArgumentChecks {

    public static void checkArgument(boolean expression, String format, Object... args) {
        if (!expression) {
            // The message is formatted only when the check fails, so passing checks do no
            // formatting.
            throw new IllegalArgumentException(String.format(format, args));
        }
    }
}
