/*
 * Takes the gift serial from the data key "code", not from the inherited top-level code, and also
 * takes the limit_time string. Both are empty when absent.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class GiftCodeResponse extends BaseResponse {
    /**
     * 礼包序列号
     */
    private String giftCode;
    /**
     * 礼包限领时间
     */
    private String limitTime;

    public GiftCodeResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftCode = data.optString("code");
        limitTime = data.optString("limit_time");
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getLimitTime() {
        return limitTime;
    }
}
