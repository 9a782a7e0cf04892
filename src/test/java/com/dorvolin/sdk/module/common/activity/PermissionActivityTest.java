package com.dorvolin.sdk.module.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dorvolin.sdk.callback2.PermissionCallback;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.template.util.PermissionUtil;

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
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.requestPermissions(game, PERMS, PermissionUtils.REQUEST_CODE, new PermissionCallback() {
            public void onGranted(String[] permissions, int[] grantResults) { calls.add("granted"); }
            public void onDenied(String[] permissions, int[] grantResults) { calls.add("denied"); }
            public void onDismiss() { calls.add("dismiss"); }
        });
        // Started through PermissionUtils with no forced list, so refusing here changes nothing
        // for the caller.
        PermissionActivity optional = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        optional.onRequestPermissionsResult(5, PERMS, DENIED);
        ShadowLooper.idleMainLooper();
        assertEquals("[granted]", calls.toString());

        // The same permission, this time also listed as forced through the intent extras.
        PermissionActivity forced = start(PERMS);
        forced.onRequestPermissionsResult(5, PERMS, DENIED);
        ShadowLooper.idleMainLooper();
        // The negative button of the refusal dialog gives up. Only then is onDenied called and the
        // activity finished.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[granted, denied]", calls.toString());
        assertTrue(forced.isFinishing());
    }

    @Test
    public void aPartlyGrantedResultAsksAgainForTheRefusedPermissionAndAnInterruptedOneIsNoGrant() {
        String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        // CAMERA is already held and READ_PHONE_STATE may show a rationale. The dialog must
        // therefore offer to continue asking for the refused one only.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both[1]);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(both[0], true);
        start(both).onRequestPermissionsResult(5, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals("继续授权", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // An empty result array, as delivered when a request is interrupted, must not count as all
        // granted.
        assertFalse(PermissionUtil.allGranted(new int[0]));
    }

    /**
     * PERMS is always the requested set. The force argument only decides which of them must be
     * granted.
     */
    private static PermissionActivity start(String[] force) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_NEED_PERMISSIONS, PERMS)
                .putExtra(PermissionActivity.EXTRA_NEED_FORCE_PERMISSIONS, force);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }
}
