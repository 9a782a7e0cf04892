/*
 * Asks for live-stream pull info, sending the given sdkAppId as sdk_app_id.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 直播拉流信息请求
 */
public class PullFlowInfoRequest extends BaseRequest {
    private String sdkAppId;
    
    public PullFlowInfoRequest(Context context, String sdkAppId) {
        super(context);
        this.sdkAppId = sdkAppId;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_PULL_FLOW_INFO;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put after the base parameters, so it replaces any base entry with the same key.
        params.put("sdk_app_id", sdkAppId);
        return params;
    }
}
