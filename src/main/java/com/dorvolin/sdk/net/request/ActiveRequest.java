/*
 * Activation request that sends only the base parameters from BaseRequest to the ApiUrls.ACTIVE
 * path.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 激活请求
 */
public class ActiveRequest extends BaseRequest {
    public ActiveRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.ACTIVE;
    }
}
