/*
 * Wraps SharedPreferences files opened in private mode by name. Each put method wraps its single
 * value in a map and hands it to commitValues, which picks the editor setter by the value's
 * runtime type and commits synchronously. Doubles and chars are stored as strings and parsed back
 * by their getters. Getters return 0, false or "" when a key is absent; getChar instead throws on
 * an absent key.
 */
package com.dorvolin.template.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SpUtils {

    public static boolean putString(Context context, String sp_name, String key, String str) {
        Map map = new HashMap();
        map.put(key, str);
        return commitValues(context, sp_name, map);
    }

    public static String getString(Context context, String sp_name, String key) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean putBoolean(Context context, String sp_name, String key, boolean b) {
        Map map = new HashMap();
        map.put(key, b);
        return commitValues(context, sp_name, map);
    }

    public static boolean getBoolean(Context context, String sp_name, String key) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean putLong(Context context, String sp_name, String key, long l) {
        Map map = new HashMap();
        map.put(key, l);
        return commitValues(context, sp_name, map);
    }

    public static long getLong(Context context, String sp_name, String key) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getLong(key, 0l);
    }

    /**
     * SharedPreferences has no double type, so the value is stored as its string form, e.g. 1.5
     * becomes "1.5".
     */
    public static boolean putDouble(Context context, String sp_name, String key, double d) {
        Map map = new HashMap();
        map.put(key, String.valueOf(d));
        return commitValues(context, sp_name, map);
    }

    public static double getDouble(Context context, String sp_name, String key) {
        // An absent key parses the "0" default; a non-numeric stored string throws
        // NumberFormatException, and a key stored with another type makes getString throw
        // ClassCastException.
        return Double.valueOf(context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getString(key, "0"));
    }

    public static boolean putInt(Context context, String sp_name, String key, int i) {
        Map map = new HashMap();
        map.put(key, i);
        return commitValues(context, sp_name, map);
    }

    public static int getInt(Context context, String sp_name, String key) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static boolean putChar(Context context, String sp_name, String key, char c) {
        Map map = new HashMap();
        map.put(key, String.valueOf(c));
        return commitValues(context, sp_name, map);
    }

    public static char getChar(Context context, String sp_name, String key) {
        // Returns the first character; an absent key yields "", on which charAt(0) throws
        // StringIndexOutOfBoundsException.
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getString(key, "").charAt(0);
    }

    public static boolean putFloat(Context context, String sp_name, String key, Float f) {
        Map map = new HashMap();
        map.put(key, f);
        return commitValues(context, sp_name, map);
    }

    public static float getFloat(Context context, String sp_name, String key) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getFloat(key, 0f);
    }

    public static boolean putAll(Context context, String sp_name, Map map) {
        return commitValues(context, sp_name, map);
    }

    public static Map getAll(Context context, String sp_name, Map map) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE).getAll();
    }

    public static SharedPreferences getPrefs(Context context, String sp_name) {
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String sp_name) {
        return getPrefs(context, sp_name).edit();
    }

    /**
     * Integer, Long, Boolean and Float get their typed setters; every other value is cast to
     * String, so a value of any other type, such as a Double, throws ClassCastException before
     * anything is committed.
     */
    private static boolean commitValues(Context context, String sp_name, Map map) {
        SharedPreferences.Editor editor = getEditor(context, sp_name);
        Iterator entrys = map.entrySet().iterator();
        while (entrys.hasNext()) {
            Map.Entry entry = (Map.Entry) entrys.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, (String) value);
            }
        }
        // commit writes synchronously and reports success; on failure it is tried once more with
        // the same editor and the second result is returned.
        boolean commit = editor.commit();
        if (!commit) {
            commit = editor.commit();
        }
        return commit;
    }
}
