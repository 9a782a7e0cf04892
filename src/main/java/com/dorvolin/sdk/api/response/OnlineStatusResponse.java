/*
 * Reads is_online from the data object and keeps it as a string, "" when absent, without turning
 * it into a boolean.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 当前在线状态
 */
public class OnlineStatusResponse extends BaseResponse {
     private String isOnline;
    public OnlineStatusResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        isOnline = dataJsonObject.optString("is_online");

    }
    public String getIsOnline() {
        return isOnline;
    }
}
