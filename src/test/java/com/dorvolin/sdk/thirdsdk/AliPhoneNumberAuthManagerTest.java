package com.dorvolin.sdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliPhoneNumberAuthManagerTest {
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tokenReachesCallbackAndOtherWaysFallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(AliPhoneNumberAuthManager.class, "instance", null);
        AliPhoneNumberAuthManager auth = AliPhoneNumberAuthManager.getInstance();
        final List<String> got = new ArrayList<>();
        AliPhoneNumberAuthManager.AuthCallback cb = new AliPhoneNumberAuthManager.AuthCallback() {
            public void onTokenReceived(String token) {
                got.add(token);
            }

            public void onAuthFailed(String code, String msg) {
                got.add(code);
            }
        };
        assertFalse(auth.isEnabled());
        auth.startAuth(activity, cb);
        assertEquals("404", got.remove(0));

        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        auth.init(activity);
        assertTrue(auth.isEnabled());
        auth.startAuth(activity, cb);
        Dialog page = ShadowDialog.getLatestDialog();
        find(page.getWindow().getDecorView(), "授权登录").performClick();
        assertTrue(got.remove(0).matches("[0-9a-f-]{36}:13800138000"));
        assertFalse(page.isShowing());

        auth.init(activity);
        auth.startAuth(activity, cb);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他登录方式").performClick();
        assertEquals("700001", got.remove(0));
        assertFalse(auth.isEnabled());
        assertTrue(got.isEmpty());
    }
}
