package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class ServerListRequest extends BaseRequest {

    /**
     * Carries only base parameters; the path is ApiUrls.GET_SDK_UNREAD_INFO.
     */
    public ServerListRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_SDK_UNREAD_INFO;
    }
}
