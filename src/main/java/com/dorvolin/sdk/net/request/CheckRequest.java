package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

public class CheckRequest extends BaseRequest {

    /**
     * Base parameters only; the target is ApiUrls.notifyAppStatusUrl.
     */
    public CheckRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.notifyAppStatusUrl;
    }

}
