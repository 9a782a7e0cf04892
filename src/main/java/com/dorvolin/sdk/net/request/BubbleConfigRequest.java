package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 气泡配置请求
 */
public class BubbleConfigRequest extends BaseRequest {
    /**
     * Carries only the base parameters, sent to ApiUrls.GET_RED_DOT.
     */
    public BubbleConfigRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_RED_DOT;
    }
}
