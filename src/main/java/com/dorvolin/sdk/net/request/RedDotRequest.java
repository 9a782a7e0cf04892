package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 红点请求
 */
public class RedDotRequest extends BaseRequest {
    /**
     * Carries only the base parameters, sent to ApiUrls.GET_RED_DOT.
     */
    public RedDotRequest(Context context) {
        super(context);
    }
    
    /**
     * Only the path is overridden here, so getParams stays exactly as BaseRequest builds it.
     */
    @Override
    public String getPath() {
        return ApiUrls.GET_RED_DOT;
    }
}
