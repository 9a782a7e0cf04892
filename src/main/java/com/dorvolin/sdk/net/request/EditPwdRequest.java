/*
 * Sends phone, code and password with the base fields.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * Sends phone, code and password to SdkConstants.ApiUrls.EDIT_PWD, along with all the base
 * fields.
 */
public class EditPwdRequest extends BaseRequest {

    private String phone;
    private String code;
    private String password;

    public EditPwdRequest(Context context, String phone, String code, String password) {
        super(context);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.EDIT_PWD;
    }

    /**
     * The password is sent as given. It is URL-encoded along with the rest in getSignedParams,
     * with no other handling in this method.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return params;
    }
}
