/*
 * Request for the GET_GAME_INFO path with no parameters of its own.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class GameInfoRequest extends BaseRequest {
    public GameInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_GAME_INFO;
    }
}
