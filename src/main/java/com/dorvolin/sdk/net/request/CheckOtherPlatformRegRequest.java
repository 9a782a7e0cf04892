/*
 * Checks registration for an account from another platform by sending openplatform and openid with
 * the base fields.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class CheckOtherPlatformRegRequest extends BaseRequest {

    private String openPlatform;
    private String openId;

    public CheckOtherPlatformRegRequest(Context context, String openPlatform, String openId) {
        super(context);
        this.openPlatform = openPlatform;
        this.openId = openId;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_OTHER_PLATFORM_REG;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Overwrites the base "openplatform" value (from config, or "sswl" when that is empty)
        // with the one passed in.
        params.put("openplatform", openPlatform);
        params.put("openid", openId);
        return params;
    }


}
