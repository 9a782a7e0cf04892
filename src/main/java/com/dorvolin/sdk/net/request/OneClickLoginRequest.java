/*
 * Sends an access token for one-click login. It goes under its own key and does not touch the
 * shared session "token".
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class OneClickLoginRequest extends BaseRequest {
    private String accessToken;

    public OneClickLoginRequest(Context context, String accessToken) {
        super(context);
        this.accessToken = accessToken;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.ONE_CLICK_LOGIN;
    }

    /**
     * "access_token" is a separate key, so the base "token" entry, when there is one, is still
     * sent alongside it.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("access_token", accessToken);
        return params;
    }
}
