/*
 * Sends phone and code to the edit-password SMS check endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class CheckEditPwdSmsRequest extends BaseRequest {

    private String phone;
    private String code;

    public CheckEditPwdSmsRequest(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_EDIT_PWD_SMS;
    }

    /**
     * Same keys as the other phone/code requests; only getPath tells them apart on the wire.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }
}
