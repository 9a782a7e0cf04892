package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

/**
 * 气泡配置请求
 */
public class BubbleConfigRequest extends BaseRequest {
    /**
     * Carries only the base parameters, sent to ApiUrls.redDotUrl.
     */
    public BubbleConfigRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.redDotUrl;
    }
}
