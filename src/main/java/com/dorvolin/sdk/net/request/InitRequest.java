package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class InitRequest extends BaseRequest {


    public InitRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Uses ApiUrls.GET_USER_INFO despite the class being named for init.
        return ApiUrls.GET_USER_INFO;
    }
}
