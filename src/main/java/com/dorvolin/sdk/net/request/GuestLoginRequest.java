/*
 * Guest login needs no credentials, so this only points BaseRequest at the guest login path and
 * keeps the inherited parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class GuestLoginRequest extends BaseRequest {


    /**
     * Base parameters only; the path is ApiUrls.GUEST_LOGIN.
     */
    public GuestLoginRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GUEST_LOGIN;
    }
}
