// Stand-in for Ali cloud push (com.alibaba.sdk.android.push): registers the device and gives it a lasting device id.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onFailed("10001", "appKey or appSecret is empty");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", deviceId).apply();
        }
        callback.onSuccess("success");
    }

    public String getDeviceId() {
        return deviceId;
    }
}
