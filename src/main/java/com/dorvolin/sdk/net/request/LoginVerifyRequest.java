/*
 * Login that also carries a verification payload. It sends the same username and password as a
 * plain login, plus verify_json, to ApiUrls.LOGIN_VERIFY.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 登录验证请求
 */
public class LoginVerifyRequest extends BaseRequest {
    private String username;
    private String password;
    private String verifyJson;
    
    public LoginVerifyRequest(Context context, String username, String password, String verifyJson) {
        super(context);
        this.username = username;
        this.password = password;
        this.verifyJson = verifyJson;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.LOGIN_VERIFY;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("password", password);
        // verifyJson is passed as an already serialized string. This class neither builds nor
        // parses it, so its content is entirely the caller's.
        params.put("verify_json", verifyJson);
        return params;
    }
}
