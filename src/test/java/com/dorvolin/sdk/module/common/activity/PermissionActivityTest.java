package com.dorvolin.sdk.module.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorvolin.sdk.callback2.PermissionCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void aRefusalCountsOnlyForForcedPermissionsAndExitReportsDenied() {
        final List<String> calls = new ArrayList<>();
        SdkCallbacks.loginCallback = new PermissionCallback() {
            public void onGranted(String[] permissions, int[] grantResults) { calls.add("granted"); }
            public void onDenied(String[] permissions, int[] grantResults) { calls.add("denied"); }
            public void onDismiss() { calls.add("dismiss"); }
        };
        PermissionActivity optional = start(new String[0]);
        optional.onRequestPermissionsResult(5, PERMS, DENIED);
        ShadowLooper.idleMainLooper();
        assertEquals("[granted]", calls.toString());

        PermissionActivity forced = start(PERMS);
        forced.onRequestPermissionsResult(5, PERMS, DENIED);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[granted, denied]", calls.toString());
        assertTrue(forced.isFinishing());
    }

    private static PermissionActivity start(String[] force) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_NEED_PERMISSIONS, PERMS)
                .putExtra(PermissionActivity.EXTRA_NEED_FORCE_PERMISSIONS, force);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }
}
