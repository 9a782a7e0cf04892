/*
 * Account-and-password login. The credentials given at construction are added to the base
 * parameters and sent to ApiUrls.LOGIN.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {
    private String username;
    private String password;
    
    public LoginRequest(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.LOGIN;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put after the base map, so these keys override any base entry of the same name. No
        // validation happens here, so the caller must supply both values.
        params.put("username", username);
        params.put("password", password);
        return params;
    }
}
