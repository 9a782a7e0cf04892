package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

public class LogoutRequest extends BaseRequest {


    /**
     * No extra parameters; the path is ApiUrls.sysInfoUrl, not a logout-named URL.
     */
    public LogoutRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.sysInfoUrl;
    }
}
