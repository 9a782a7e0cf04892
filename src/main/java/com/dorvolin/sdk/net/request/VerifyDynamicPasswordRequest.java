/*
 * Verifies a dynamic password by sending the given key.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class VerifyDynamicPasswordRequest extends BaseRequest {

    private String key;

    public VerifyDynamicPasswordRequest(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.VERIFY_DYNAMIC_PASSWORD;
    }

    /**
     * Adds "key" to the base fields without changing it.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("key", key);
        return params;
    }
}
