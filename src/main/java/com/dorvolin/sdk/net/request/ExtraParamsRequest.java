/*
 * Sends caller-supplied parameters to ApiUrls.AUTH_AND_LOGIN on top of the base ones.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 私有参数请求
 */
public class ExtraParamsRequest extends BaseRequest {
    private Map<String, String> extraParams;
    
    public ExtraParamsRequest(Context context, Map<String, String> extraParams) {
        super(context);
        this.extraParams = extraParams;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.AUTH_AND_LOGIN;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // These are merged after the base parameters, so an extra key with the same name replaces
        // the base value. extraParams must be non-null, because putAll is called on it directly.
        params.putAll(extraParams);
        return params;
    }
}
