package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountKeysTest {

    @Test
    public void savedAccountsAreEncryptedAndListedNewestFirstForQuickLogin() {
        Context context = RuntimeEnvironment.getApplication();
        AccountKeys.saveAccount(context, "alice", "pw-alice");
        AccountKeys.saveAccount(context, "bob", "pw-bob");
        AccountKeys.saveAccount(context, "alice", "pw-new");
        AccountKeys.saveToken(context, "wx_carol", "tok-carol");

        String stored = context.getSharedPreferences("sswl_accounts", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains("pw-new") || stored.contains("alice") || stored.contains("tok-carol"));

        Map<String, String> accounts = AccountKeys.getSavedAccounts(context, false);
        assertEquals(Arrays.asList("alice", "bob"), new ArrayList<>(accounts.keySet()));
        assertEquals("pw-new", accounts.get("alice"));
        assertEquals("tok-carol", AccountKeys.getLocalTokens(context).get("wx_carol"));
        assertEquals(3, AccountKeys.getSavedAccounts(context, true).size());

        AccountKeys.removeAccount(context, "alice");
        AccountKeys.removeLocalToken(context, "wx_carol");
        assertEquals(Arrays.asList("bob"), new ArrayList<>(AccountKeys.getAccounts(context, true).keySet()));
    }
}
