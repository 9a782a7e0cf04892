package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.UrlConfig.ApiUrls;

public class PayChannelRequest extends BaseRequest {


    /**
     * Base parameters only; the path is ApiUrls.guestLoginUrl, not a pay-channel URL.
     */
    public PayChannelRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.guestLoginUrl;
    }
}
