/*
 * Request for GUEST_USERNAME_CREATE. The base request supplies every parameter, since only getPath
 * is overridden.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 游客登录
 *
 */
public class GuestUsernameCreateRequest extends BaseRequest {

    public GuestUsernameCreateRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GUEST_USERNAME_CREATE;
    }

}
