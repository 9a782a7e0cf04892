/*
 * Reply wrapper with an empty parseData that exposes only the inherited status fields.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class ReplyResponse extends BaseResponse {
    public ReplyResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {

    }
}
