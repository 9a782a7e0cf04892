/*
 * Marks one bubble as read by adding bubble_id to the base fields.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class BubbleReadRequest extends BaseRequest {

    private String bubbleId;

    public BubbleReadRequest(Context context, String bubbleId) {
        super(context);
        this.bubbleId = bubbleId;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SET_USER_BUBBLE_READ;
    }

    /**
     * Appends bubble_id after the base fields; no base key has this name, so nothing is
     * overwritten.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("bubble_id", bubbleId);
        return params;
    }
}
