/*
 * Reads the registration flag from the data key "reg" as an int, which is 0 when the key is
 * absent.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class RegisterResponse extends BaseResponse {

    // 是否注册状态
    private int register;

    public RegisterResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        register = data.optInt("reg");
    }

    public int getRegister() {
        return register;
    }
}
