package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * The type field is sent as the "type" parameter. The endpoint from getPath() is always SMS.
 */
public class SmsRequest extends BaseRequest {

    private String phone;
    private String type;

    public SmsRequest(Context context, String phone, String type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SMS;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Both keys are written after the base map and override base keys of the same name.
        // Neither value is checked for null or format.
        params.put("type", type);
        params.put("phone", phone);
        return params;
    }
}
