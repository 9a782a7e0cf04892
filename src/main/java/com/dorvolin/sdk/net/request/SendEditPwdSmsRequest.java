/*
 * Asks for a password-change SMS for the given phone.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class SendEditPwdSmsRequest extends BaseRequest {
    private String phone;

    public SendEditPwdSmsRequest(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SEND_EDIT_PWD_SMS;
    }

    /**
     * Only phone is added; the code is sent later by CheckEditPwdSmsRequest.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        return params;
    }
}
