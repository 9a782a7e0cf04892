/*
 * Reply wrapper with an empty parseData, so only the inherited state, code and message describe
 * the outcome.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class LaunchDurationReportResponse extends BaseResponse {
    public LaunchDurationReportResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
    }
}
