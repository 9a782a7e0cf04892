/*
 * Holds a single URL read from the data object's url key; it is empty when the key is missing.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class UrlInfo extends BaseResponse {
    private String url;

    public UrlInfo(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataObject) {
        url = dataObject.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
