package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.ApiUrls;

public class ServerListRequest2 extends BaseRequest {
    public ServerListRequest2(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Sends only the base parameters to the pay post data path.
        return ApiUrls.payPostDataUrl;
    }
}
