package com.dorvolin.sdk.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PermissionUtils;

/**
 * Transparent host that asks for runtime permissions and reports the outcome to
 * SdkCallbacks.permissionCallback, then closes itself in every branch.
 */
public class PermissionActivity extends Activity {
  public static final String EXTRA_NEED_PERMISSIONS = "need_permissions";
  public static final String EXTRA_NEED_FORCE_PERMISSIONS = "need_force_permissions";
  public static final String EXTRA_USE_CONFIG_PERMISSION = "use_config_permission";
  private String[] permissions;
  private String[] forcePermissions;
  private boolean useConfigPermission;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      permissions = intent.getStringArrayExtra(EXTRA_NEED_PERMISSIONS);
      useConfigPermission = intent.getBooleanExtra(EXTRA_USE_CONFIG_PERMISSION, false);
    }
    // An empty or missing list falls back to the configured permissions only when the caller opted
    // in with EXTRA_USE_CONFIG_PERMISSION.
    if ((permissions == null || permissions.length < 1) && useConfigPermission) {
      permissions = PermissionUtils.allPermissions;
    }
    // With nothing to ask for, the activity finishes at once, so no result callback ever reaches
    // permissionCallback.
    if (permissions != null && permissions.length > 0) {
      // The request code must match the check in onRequestPermissionsResult, or the result is
      // ignored and the activity stays open.
      PermissionUtils.requestPermissions(this, permissions, PermissionUtils.REQUEST_CODE);
    } else {
      finish();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == PermissionUtils.REQUEST_CODE) {
      Intent intent = getIntent();
      if (intent != null) {
        // The force list is read only once the result arrives. It falls back to the configured
        // list under the same opt-in rule as the normal permissions.
        forcePermissions = intent.getStringArrayExtra(EXTRA_NEED_FORCE_PERMISSIONS);
      }
      if ((forcePermissions == null || forcePermissions.length < 1) && useConfigPermission) {
        forcePermissions = PermissionUtils.forcePermissions;
      }
      PermissionUtils.handleResult(this, requestCode, forcePermissions,
          permissions, grantResults, "", new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
              // A missing permission callback is only logged; the activity still finishes, so the
              // result is lost.
              if (SdkCallbacks.permissionCallback != null) {
                SdkCallbacks.permissionCallback.onGranted(permissions, grantResults);
              } else {
                Logger.error("GlobalListener.permissionCallback = null");
              }
              finish();
            }

            @Override
            public void onDenied() {
              if (SdkCallbacks.permissionCallback != null) {
                SdkCallbacks.permissionCallback.onDenied(permissions, grantResults);
              } else {
                Logger.error("GlobalListener.permissionCallback = null");
              }
              finish();
            }

            @Override
            public void onFinished() {
              if (SdkCallbacks.permissionCallback != null) {
                SdkCallbacks.permissionCallback.onDismiss();
              } else {
                Logger.error("GlobalListener.permissionCallback = null");
              }
              finish();
            }
          });
    }
  }
}
