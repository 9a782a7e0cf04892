package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * Sends username and token2 to checkTokenUrl.
 */
public class CheckTokenRequest extends BaseRequest {
    private String username;
    private String token2;

    public CheckTokenRequest(Context context, String username, String token2) {
        super(context);
        this.username = username;
        this.token2 = token2;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_TOKEN;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        // Overwrites the base "token" entry, so token2 is sent instead of the shared session
        // token.
        params.put("token", token2);
        return params;
    }


}
