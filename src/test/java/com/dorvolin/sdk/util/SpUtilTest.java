package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilTest {

    /** Values written under one name are read under another (login, real-name, anti-addiction, prompts). */
    @Test
    public void writersAndReadersShareOneStore() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.getPrefs(context).edit().putBoolean("is_show_phone_login", true).apply();
        assertTrue(SdkFlags.getPreferences(context).getBoolean("is_show_phone_login", false));

        SpUtil.saveVerifyInfo(context, 20, 0, 1, 45);
        assertEquals(1, SpUtil.getPreferences(context).getInt("is_verified", 0));
        assertEquals(20, SpUtil.getPreferences(context).getInt("age", -1));

        SpUtil.saveUserToken(context, "alice", "tok");
        assertEquals("alice,tok", SpUtil.getSavedAccount(context));
        SpUtil.saveUserId(context, "42");
        assertEquals(SpUtil.getUid(context), SpUtil.getAccountKey(context));

        SpUtil.savePlayTime(context, "42", 30);
        SpUtil.saveLimitPlayTime(context, "42", 90);
        assertEquals(30, SpUtil.getTotalPlayTime(context, "42"));
        assertEquals(90, SpUtil.getTotalLimitTime(context, "42"));
        assertEquals(0L, (long) SpUtil.getLastPlayTimestamp(context, "7"));

        SpUtil.setNotificationRemind(context, true);
        assertTrue(SdkFlags.isNotifyDialogShown(context));

        assertEquals(-1, SpUtil.getFloatPosition(context).keyAt(0));
        SpUtil.saveFloatPosition(context, 10, 20);
        SparseArray<Integer> point = SpUtil.getFloatPosition(context);
        assertEquals(20, (int) point.get(point.keyAt(0)));

        SpUtil.saveAliPushDeviceId(context, "push-1");
        assertEquals("push-1", SpUtil.getPhoneNumber(context));
    }
}
