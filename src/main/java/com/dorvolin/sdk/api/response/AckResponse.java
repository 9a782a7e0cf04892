/*
 * Response type whose data object is ignored; parseData reads nothing from it.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class AckResponse extends BaseResponse {

    public AckResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {

    }

}
