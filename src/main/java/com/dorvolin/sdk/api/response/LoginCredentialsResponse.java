/*
 * Reads username and password strings directly from the data block. Absent keys give empty
 * strings, and both are null when parseData never ran.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 获取用户名和密码
 */
public class LoginCredentialsResponse extends BaseResponse {

    private String username;
    private String password;

    public LoginCredentialsResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        username = data.optString("username");
        password = data.optString("password");
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
