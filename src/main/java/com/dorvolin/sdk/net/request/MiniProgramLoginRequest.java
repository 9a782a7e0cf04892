package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 小程序登录请求
 */
public class MiniProgramLoginRequest extends BaseRequest {
    /**
     * No login credentials are passed in, so anything sent comes from BaseRequest.
     */
    public MiniProgramLoginRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        // Posts to ApiUrls.MINI_PROGRAM_LOGIN with only the base parameters.
        return ApiUrls.MINI_PROGRAM_LOGIN;
    }
}
