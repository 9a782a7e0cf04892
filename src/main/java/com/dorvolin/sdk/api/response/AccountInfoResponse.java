/*
 * Holds account details read from a response's data object: phone, user name, guest user name,
 * password, qq and idcard, each kept as a string and exposed through a getter. parseData fills all
 * six fields and the getters only return them.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class AccountInfoResponse extends BaseResponse {
    //phone	string	手机号
    //user_name	string	用户名
    //guest_user_name	string	游客用户名
    //password	string	密码
    private String phone;
    private String userName;
    private String guestUserName;
    private String password;
    private String qq;
    private String idcard;

    public AccountInfoResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // optString yields an empty string, not null, when a key is missing, so every getter here
        // returns "" for an absent field once parseData has run.
        phone = dataJsonObject.optString("phone");
        userName = dataJsonObject.optString("user_name");
        guestUserName = dataJsonObject.optString("guest_user_name");
        password = dataJsonObject.optString("password");
        qq = dataJsonObject.optString("qq");
        idcard = dataJsonObject.optString("idcard");
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getGuestUserName() {
        return guestUserName;
    }

    public String getPassword() {
        return password;
    }

    public String getQq() {
        return qq;
    }

    public String getIdcard() {
        return idcard;
    }
}
