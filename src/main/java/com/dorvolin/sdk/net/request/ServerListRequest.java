package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

public class ServerListRequest extends BaseRequest {

    /**
     * Carries only base parameters; the path is ApiUrls.serverListUrl.
     */
    public ServerListRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.serverListUrl;
    }
}
