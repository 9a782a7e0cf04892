/*
 * Sends only the base fields to the before-login notice endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

public class BeforeLoginNoticeRequest extends BaseRequest {

    public BeforeLoginNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.GET_BEFORE_LOGIN_NOTICE;
    }
}
