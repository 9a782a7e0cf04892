package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

public class ConfigRequest extends BaseRequest {
    /**
     * Base parameters only; the path is ApiUrls.afterLoginNoticeUrl.
     */
    public ConfigRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.afterLoginNoticeUrl;
    }
}
