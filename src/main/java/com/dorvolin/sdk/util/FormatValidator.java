/*
 * Checks password length, username and phone format against fixed rules. The length check rejects
 * null, but the two regex checks throw on null input.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;

public class FormatValidator {

    /**
     * 验证密码长度（6以上16以下）
     */
    public static boolean isValidPasswordLength(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 验证用户名(数字+字母)
     */
    public static boolean isValidUsername(String username) {
        // Takes 6 to 15 ASCII letters or digits of either case, e.g. "Abc123".
        return username.matches("^[0-9A-Za-z]{6,15}$");
    }

    /**
     * 验证手机号码(11位数字0-9)
     */
    public static boolean isValidPhone(String phone) {
        // Accepts any 11 digits that start with 1, e.g. "10000000000". matches requires the whole
        // string to fit the pattern, so no anchors are needed.
        return phone.matches("[1][0-9]{10}");
    }
}
