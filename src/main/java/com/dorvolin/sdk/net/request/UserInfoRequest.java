/*
 * Fetches user info from ApiUrls.GET_USER_INFO, sending only the parameters BaseRequest builds.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class UserInfoRequest extends BaseRequest {


    public UserInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_USER_INFO;
    }
}
