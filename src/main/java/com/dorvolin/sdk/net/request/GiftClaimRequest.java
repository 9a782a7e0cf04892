/*
 * Request for GET_GIFT_CODE that sends the gift id passed to its constructor under gift_id, on top
 * of the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 礼包领取接口
 */
public class GiftClaimRequest extends BaseRequest {

    private String giftId;

    public GiftClaimRequest(Context context, String giftId) {
        super(context);
        this.giftId = giftId;
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_GIFT_CODE;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // put replaces a base value with the same key.
        map.put("gift_id", giftId);
        return map;
    }
}
