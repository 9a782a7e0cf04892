/*
 * Request for the GET_PAY_POST_DATA path with no parameters of its own.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class ServerListRequest2 extends BaseRequest {
    public ServerListRequest2(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_PAY_POST_DATA;
    }
}
