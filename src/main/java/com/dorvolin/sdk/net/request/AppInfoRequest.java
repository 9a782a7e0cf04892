package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 应用信息请求
 */
public class AppInfoRequest extends BaseRequest {
    /**
     * Sends only the base parameters built by BaseRequest.
     */
    public AppInfoRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        // Posts to ApiUrls.ACTIVE, which differs from the class name's suggestion.
        return ApiUrls.ACTIVE;
    }
}
