/*
 * Sends a login code to the endpoint named by MOBILE_WX_LOGIN.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class ThirdPartyAccountLoginRequest extends BaseRequest {

    private String code;

    public ThirdPartyAccountLoginRequest(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.MOBILE_WX_LOGIN;
    }


    /**
     * The code goes under the key "code", the same key the SMS-based requests use.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = super.getParams();
        param.put("code", code);
        return param;
    }
}
