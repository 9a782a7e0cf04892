/*
 * Reads the gift id, name, content and limit_time strings from the reply's data block.
 */
package com.dorvolin.sdk.api.response;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 礼包信息
 */
public class GiftResponse extends BaseResponse {
    /**
     *  礼包Id
     */
    private String giftId;
    /**
     * 礼包名称
     */
    private String mName;
    /**
     * 礼包内容
     */
    private String content;
    /**
     * 礼包限领时间
     */
    private String limitTime;

    public GiftResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        giftId = data.optString("gift_id");
        mName = data.optString("name");
        content = data.optString("content");
        limitTime = data.optString("limit_time");
    }

    public String getGiftId() {
        return giftId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Turns line breaks into the 、 separator, drops carriage returns and writes the result back to
     * the field, so "a\r\nb" becomes "a、b" and later calls return it unchanged. The empty check
     * avoids calling replace on null when parsing never ran.
     */
    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\n", "、").replace("\r", "");
        }
        return content;
    }

    public String getLimitTime() {
        return limitTime;
    }
}
