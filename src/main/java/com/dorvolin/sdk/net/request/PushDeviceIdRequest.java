package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * Sends push_device_id, together with the base fields, to setUserDeviceIdUrl.
 */
public class PushDeviceIdRequest extends BaseRequest {

    private String pushDeviceId;

    /**
     * pushDeviceId is stored as given, with no null or empty check.
     */
    public PushDeviceIdRequest(Context context, String pushDeviceId) {
        super(context);
        this.pushDeviceId = pushDeviceId;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SET_USER_DEVICE_ID;
    }

    /**
     * push_device_id is put after the base parameters, so it replaces any base entry with that
     * key.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("push_device_id", pushDeviceId);
        return params;
    }

}
