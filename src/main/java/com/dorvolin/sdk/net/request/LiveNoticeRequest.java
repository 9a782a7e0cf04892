/*
 * Request for the GET_LIVE_NOTICE_INFO path with no parameters of its own.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class LiveNoticeRequest extends BaseRequest {
    public LiveNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_LIVE_NOTICE_INFO;
    }
}
