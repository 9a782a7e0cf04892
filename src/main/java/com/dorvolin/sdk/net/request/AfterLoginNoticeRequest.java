/*
 * Names the after-login notice endpoint for BaseRequest to send to. It adds no fields and inherits
 * getParams unchanged.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class AfterLoginNoticeRequest extends BaseRequest {
    /**
     * Base parameters only; the path is ApiUrls.GET_AFTER_LOGIN_NOTICE.
     */
    public AfterLoginNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_AFTER_LOGIN_NOTICE;
    }
}
