/*
 * Request for the CHECK_USER_GAME_NOTICE path, adding nothing to the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class UserGameNoticeRequest extends BaseRequest {
    public UserGameNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.CHECK_USER_GAME_NOTICE;
    }
}
