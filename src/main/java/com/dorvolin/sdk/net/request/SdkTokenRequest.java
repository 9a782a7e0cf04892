/*
 * Request for GET_ACCOUNT_INFO that sends the token passed to its constructor as sdk_token, the
 * same key LoginResponse reads its sdkToken from.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class SdkTokenRequest extends BaseRequest {
    private String sdkToken;

    public SdkTokenRequest(Context context, String sdkToken) {
        super(context);
        this.sdkToken = sdkToken;
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_ACCOUNT_INFO;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        map.put("sdk_token", sdkToken);
        return map;
    }
}
