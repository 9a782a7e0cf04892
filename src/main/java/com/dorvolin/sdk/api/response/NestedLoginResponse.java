/*
 * Reads username and password from an object nested in data under a caller-chosen key, and runs
 * parseData again once that key is stored.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 嵌套参数登录
 */
public class NestedLoginResponse extends BaseResponse {

    private String userName;
    private String password;
    private String jsonKey;

    public NestedLoginResponse(String response, String jsonKey) {
        super(response);
        this.jsonKey = jsonKey;
        // 父类构造解析时 jsonKey 尚未赋值，这里按 jsonKey 重新解析
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    protected void parseData(JSONObject data) {
        // If the key is absent or its value is not an object, both fields stay null.
        JSONObject user = data.optJSONObject(jsonKey);
        if (null != user) {
            userName = user.optString("username");
            password = user.optString("password");
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
