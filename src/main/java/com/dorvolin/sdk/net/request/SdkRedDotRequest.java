/*
 * Fetches SDK red-dot state from ApiUrls.GET_SDK_RED_DOT, passing the is_get_bubble flag through
 * as a string.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * SDK红点请求
 */
public class SdkRedDotRequest extends BaseRequest {
    private String isGetBubble;
    
    public SdkRedDotRequest(Context context, String isGetBubble) {
        super(context);
        this.isGetBubble = isGetBubble;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_SDK_RED_DOT;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Sent exactly as given. This class does not restrict it to any set of values.
        params.put("is_get_bubble", isGetBubble);
        return params;
    }
}
