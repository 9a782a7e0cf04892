package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class LogoutRequest extends BaseRequest {


    /**
     * No extra parameters; the path is ApiUrls.GET_INFO, not a logout-named URL.
     */
    public LogoutRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_INFO;
    }
}
