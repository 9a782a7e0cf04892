/*
 * Fetches the hot and new game notice list, tagging the base parameters with a fixed type.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class HotNewGameNoticeRequest extends BaseRequest {


    public HotNewGameNoticeRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_HOT_NEW_GAME_NOTICE_LIST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Always "sdk". No constructor argument can change it.
        params.put("type", "sdk");
        return params;
    }

}
