package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

/**
 * 短信验证码请求
 */
public class SmsCodeRequest extends BaseRequest {
    public SmsCodeRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        // Posts to ApiUrls.miniProgramLoginUrl with only the base parameters.
        return ApiUrls.miniProgramLoginUrl;
    }
}
