package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;

/**
 * The support panel opened by SdkEntry.showFloatButton: the device and app identifiers of DeviceInfoDialog.
 */
public class ServiceDialog extends DeviceInfoDialog {
    /**
     * Adds nothing; it shows DeviceInfoDialog under this name.
     */
    public ServiceDialog(Activity activity) {
        super(activity);
    }
}
