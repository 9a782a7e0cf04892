/*
 * Request for GET_BUBBLE_BY_ID that sends the bubble id given to its constructor as bubble_id,
 * added to the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 泡泡接口
 */
public class BubbleByIdRequest extends BaseRequest {
    private String bubbleId;

    public BubbleByIdRequest(Context context, String bubbleId) {
        super(context);
        this.bubbleId = bubbleId;
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_BUBBLE_BY_ID;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // put replaces any base value under bubble_id.
        map.put("bubble_id", bubbleId);
        return map;
    }
}
