/*
 * Reads the username string from the data block, empty when absent, using the same key as
 * UsernameInfoResponse.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class UsernameResponse extends BaseResponse {

    private String userName;

    public UsernameResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        userName = data.optString("username");
    }

    public String getUserName() {
        return userName;
    }

}
