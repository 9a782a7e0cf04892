/*
 * Reads username and password at the top level of data, unlike NestedLoginResponse, which looks
 * under a key. Absent keys give empty strings.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class PasswordFreeLoginResponse extends BaseResponse {

    private String userName;
    private String password;

    public PasswordFreeLoginResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        userName = data.optString("username");
        password = data.optString("password");
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
