/*
 * Reads the single "type" string from the data block, which is empty when the key is missing.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class TypeResponse extends BaseResponse {

    private String type;

    public TypeResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        type = data.optString("type");
    }

    public String getType() {
        return type;
    }

}
