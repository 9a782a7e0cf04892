/*
 * Phone-number login with a verification code, sent to ApiUrls.PHONE_LOGIN along with fixed flags.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 手机登录请求
 */
public class PhoneLoginRequest extends BaseRequest {
    private String phone;
    private String code;
    
    public PhoneLoginRequest(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.PHONE_LOGIN;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        // Both flags are constants added on every call. They are put after the base parameters, so
        // they replace any base entries named auto_reg or type.
        params.put("auto_reg", "1");
        params.put("type", "phone_login");
        return params;
    }
}
