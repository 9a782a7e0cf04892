/*
 * Request for the GAME_INIT_BY_ANDROID path, adding no parameters to the base request's.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class GameInitRequest extends BaseRequest {
    public GameInitRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GAME_INIT_BY_ANDROID;
    }
}
