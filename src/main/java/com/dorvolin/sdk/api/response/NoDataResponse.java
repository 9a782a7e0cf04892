package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 无data的响应
 * Only the base state, code and msg matter here; the data object carries nothing to read.
 */
public class NoDataResponse extends BaseResponse {
    public NoDataResponse(String rawString) {
        super(rawString);
    }

    /**
     * Data is ignored; only the base status is used.
     */
    @Override
    protected void parseData(JSONObject dataJsonObject) {

    }
}
