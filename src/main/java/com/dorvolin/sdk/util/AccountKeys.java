package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved accounts on this device: name -> password and name -> token (accounts logged in without a password),
 * each map kept AES-encrypted (AesCipher) in its own preference, newest first.
 */
public class AccountKeys {

    private static final String SP_NAME = "sswl_accounts";
    private static final String ACCOUNTS = "accounts";
    private static final String TOKENS = "tokens";

    /**
     * Returns an empty map when nothing is stored yet, and also when decrypting or parsing fails
     * (the failure is only logged). LinkedHashMap keeps the stored order, so the newest entry
     * stays first.
     */
    private static Map<String, String> read(Context context, String name) {
        Map<String, String> map = new LinkedHashMap<>();
        String data = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(name, "");
        if (TextUtils.isEmpty(data)) {
            return map;
        }
        try {
            // The package name goes to AesCipher together with the stored text; write passes the
            // same value, so both sides match.
            JSONObject json = new JSONObject(AesCipher.decrypt(context.getPackageName(), data));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception e) {
            Logger.e("read accounts failed: " + e);
        }
        return map;
    }

    /**
     * The value is written with commit, which is synchronous. If encryption throws, putString is
     * never reached and the previous stored value stays.
     */
    private static void write(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        try {
            editor.putString(name, AesCipher.encrypt(context.getPackageName(), new JSONObject(map).toString())).commit();
        } catch (Exception e) {
            Logger.e("save accounts failed: " + e);
        }
    }

    /**
     * The new key goes in first, then the old entries without it, so a name saved again moves to
     * the front. Example: stored {b, a}, put a gives {a, b}.
     */
    private static void put(Context context, String name, String key, String value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key, value);
        Map<String, String> old = read(context, name);
        old.remove(key);
        map.putAll(old);
        write(context, name, map);
    }

    private static void remove(Context context, String name, String key) {
        Map<String, String> map = read(context, name);
        // Storage is rewritten only when the name was present; removing an unknown name writes
        // nothing.
        if (map.remove(key) != null) {
            write(context, name, map);
        }
    }

    /** Accounts saved with a password; withTokens adds those that only have a token. */
    public static Map<String, String> getAccounts(Context context, boolean withTokens) {
        Map<String, String> map = read(context, ACCOUNTS);
        if (withTokens) {
            for (Map.Entry<String, String> e : read(context, TOKENS).entrySet()) {
                // A name found in both maps keeps its password entry. Token-only names come after
                // all the password ones.
                if (!map.containsKey(e.getKey())) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        return map;
    }

    public static Map<String, String> getSavedAccounts(Context context, boolean withTokens) {
        return getAccounts(context, withTokens);
    }

    /** Accounts without a password (guest, phone, WeChat, one-key logins): the ones kept by token. */
    public static Map<String, String> getLocalTokens(Context context) {
        return read(context, TOKENS);
    }

    public static void saveAccount(Context context, String name, String password) {
        put(context, ACCOUNTS, name, password);
    }

    public static void saveToken(Context context, String name, String token) {
        put(context, TOKENS, name, token);
    }

    public static void removeAccount(Context context, String name) {
        remove(context, ACCOUNTS, name);
    }

    public static void removeLocalToken(Context context, String name) {
        remove(context, TOKENS, name);
    }

    /**
     * The key includes the current user id, so each user has a separate auto-login entry.
     */
    public static String getAutoLoginKey(Context context) {
        return "auto_login_" + SpUtil.getUserId(context);
    }
}
