package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * Sends username and savedToken to checkTokenUrl.
 */
public class CheckTokenRequest extends BaseRequest {
    private String username;
    private String savedToken;

    /**
     * Neither argument is checked. Both are sent exactly as passed in.
     */
    public CheckTokenRequest(Context context, String username, String savedToken) {
        super(context);
        this.username = username;
        this.savedToken = savedToken;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_TOKEN;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // username is also put after the base parameters, so it replaces any base entry with that
        // key.
        params.put("username", username);
        // Overwrites the base "token" entry, so the saved token is sent instead of the shared session
        // token.
        params.put("token", savedToken);
        return params;
    }


}
