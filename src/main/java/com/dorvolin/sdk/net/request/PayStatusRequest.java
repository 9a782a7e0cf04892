package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.ApiUrls;

public class PayStatusRequest extends BaseRequest {
    public PayStatusRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Sends only the base parameters to the account info by device path.
        return ApiUrls.accountInfoByDeviceIdAndImeiUrl;
    }
}
