/*
 * Asks the bubble endpoint for bubble data, adding the caller's bubble version to the base
 * parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 气泡版本请求
 */
public class BubbleVersionRequest extends BaseRequest {
    private String bubbleVersion;
    
    public BubbleVersionRequest(Context context, String bubbleVersion) {
        super(context);
        this.bubbleVersion = bubbleVersion;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_BUBBLE;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null or empty version falls back to "1". A null version gives bubble_version=1, and
        // "4" gives bubble_version=4.
        params.put("bubble_version", TextUtils.isEmpty(bubbleVersion) ? "1" : bubbleVersion);
        return params;
    }
}
