/*
 * Account registration sent to ApiUrls.REGISTER, carrying the username, password, verification
 * code and registration type over the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 注册请求
 */
public class RegisterRequest extends BaseRequest {
    private String username;
    private String password;
    private String regType;
    private String code;
    
    /**
     * Argument order is username, password, code, regType. Because code and regType are both
     * strings, swapping them still compiles but sends the wrong values.
     */
    public RegisterRequest(Context context, String username, String password, String code, String regType) {
        super(context);
        this.username = username;
        this.password = password;
        this.code = code;
        this.regType = regType;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.REGISTER;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("password", password);
        params.put("reg_type", regType);
        params.put("code", code);
        // Fixed to "1" for every registration. There is no constructor argument for it.
        params.put("is_login", "1");
        return params;
    }
}
