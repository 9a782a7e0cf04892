/*
 * Logs in with an account from another platform, sending the platform name and the user's id on
 * that platform to ApiUrls.OTHER_PLATFORM_LOGIN.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 第三方登录请求
 */
public class ThirdPartyLoginRequest extends BaseRequest {
    private String openPlatform;
    private String openId;
    
    public ThirdPartyLoginRequest(Context context, String openPlatform, String openId) {
        super(context);
        this.openPlatform = openPlatform;
        this.openId = openId;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.OTHER_PLATFORM_LOGIN;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // These keys are openplatform and openid, all lowercase without underscores, unlike most
        // keys in these requests.
        params.put("openplatform", openPlatform);
        params.put("openid", openId);
        return params;
    }
}
