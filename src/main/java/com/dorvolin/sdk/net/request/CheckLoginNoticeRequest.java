/*
 * Sends only the base fields to the login-notice check endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

public class CheckLoginNoticeRequest extends BaseRequest {

    public CheckLoginNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_LOGIN_NOTICE;
    }

}
