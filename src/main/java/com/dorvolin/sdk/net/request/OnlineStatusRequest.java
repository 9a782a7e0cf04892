/*
 * Queries online status through BaseRequest. The subclass keeps the inherited parameters and only
 * picks the endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 在线状态请求
 */
public class OnlineStatusRequest extends BaseRequest {
    /**
     * Base parameters only; the path is ApiUrls.GET_ONLINE.
     */
    public OnlineStatusRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_ONLINE;
    }
}
