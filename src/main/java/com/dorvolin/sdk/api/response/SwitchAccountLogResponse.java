/*
 * Reply wrapper that leaves data unread and exposes only the inherited state, code and message.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class SwitchAccountLogResponse extends BaseResponse {
    public SwitchAccountLogResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {

    }
}
