/*
 * Validates ID card, username, password and phone strings against regexes read from shared
 * preferences, each with a built-in default when the key is absent. Empty or null input is
 * rejected before the preference lookup. Pattern.matches requires the whole string to match, and a
 * stored pattern that is not valid regex makes it throw PatternSyntaxException.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtils {

    public static boolean isValidIdCard(Context context, String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        } else {
            // The default accepts 18 digits, or 17 digits followed by x or X.
            String idCardRegString = SpUtil.getPreferences(context).getString("idcard_reg", "^(\\d{18}|\\d{17}[xX])$");
            return Pattern.matches(idCardRegString, idCard);
        }
    }

    public static boolean isValidUsername(Context context, String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        } else {
            // The default allows only lowercase letters and digits, 6 to 15 long, so "Abc123"
            // fails here even though FormatValidator.isValidUsername accepts it.
            String usernameRegex = SpUtil.getPreferences(context).getString("user_name_reg", "^[0-9a-z]{6,15}$");
            return Pattern.matches(usernameRegex, username);
        }
    }

    public static boolean isValidPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // The default takes 6 to 16 characters, none of them a space or in the range U+4E00 to
        // U+9FA5.
        String pwdRegex = SpUtil.getPreferences(context).getString("pwd_reg", "^[^ \\x{4e00}-\\x{9fa5}]{6,16}$");
        return Pattern.matches(pwdRegex, password);
    }

    public static boolean isValidPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // The default wants 11 digits beginning 13 through 19, e.g. "13800000000"; a number
            // beginning 12 is refused.
            String phoneRegex = SpUtil.getPreferences(context).getString("phone_reg", "^(13\\d|14\\d|15\\d|16\\d|17\\d|18\\d|19\\d)\\d{8}$");
            return Pattern.matches(phoneRegex, phone);
        }
    }
}
