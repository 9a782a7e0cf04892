/*
 * Registration that also carries a verification payload. It sends the same fields as a plain
 * registration, plus verify_json, to ApiUrls.REG_VERIFY.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 注册验证请求
 */
public class RegisterVerifyRequest extends BaseRequest {
    private String username;
    private String password;
    private String regType;
    private String code;
    private String verifyJson;
    
    /**
     * Argument order is username, password, code, regType, verifyJson. All five are strings, so
     * the compiler cannot catch a swapped pair such as code and regType.
     */
    public RegisterVerifyRequest(Context context, String username, String password,
                                 String code, String regType, String verifyJson) {
        super(context);
        this.username = username;
        this.password = password;
        this.code = code;
        this.regType = regType;
        this.verifyJson = verifyJson;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.REG_VERIFY;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("password", password);
        params.put("reg_type", regType);
        params.put("code", code);
        // Constant flag, set to "1" on every call, just as in plain registration.
        params.put("is_login", "1");
        // Sent as an already serialized string. This class does not build or parse it.
        params.put("verify_json", verifyJson);
        return params;
    }
}
