package com.dorvolin.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorvolin.sdk.callback2.PermissionCallback;
import com.dorvolin.sdk.module.common.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void resultOfTheRequestReachesTheCallerThroughPermissionActivity() {
        final List<String> calls = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        PermissionUtils.requestPermissions(game, perms, PermissionUtils.REQUEST_CODE, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions, int[] grantResults) { calls.add("granted:" + permissions[0]); }

            @Override
            public void onDenied(String[] permissions, int[] grantResults) { calls.add("denied"); }

            @Override
            public void onDismiss() { calls.add("dismiss"); }
        });

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(perms, intent.getStringArrayExtra("need_permissions"));

        PermissionActivity host = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        host.onRequestPermissionsResult(5, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("[granted:" + perms[0] + "]", calls.toString());
        assertTrue(host.isFinishing());
    }
}
