package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class AckResponse extends BaseResponse {

    public AckResponse(String rawString) {
        super(rawString);
    }

    /**
     * Only the base response state matters here, so the data object is ignored.
     */
    @Override
    protected void parseData(JSONObject dataJsonObject) {

    }

}
