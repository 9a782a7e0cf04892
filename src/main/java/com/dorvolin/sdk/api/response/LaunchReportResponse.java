/*
 * Wraps a reply without reading its data, exposing only the inherited state, code and message.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class LaunchReportResponse extends BaseResponse {
    public LaunchReportResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
    }
}
