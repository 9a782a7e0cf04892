/*
 * Reads a profile from a response's data object: username, registration time, head image, qq,
 * weixin, email, name, idcard, phone and level, all as strings with getters. parseData logs the
 * data object's key names, then copies each key into its field. A missing key leaves "", including
 * level, which is not parsed as a number.
 */
package com.dorvolin.sdk.api.response;

import com.dorvolin.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 官网个人信息
 *
 */
public class UserInfoResponse extends BaseResponse {

    private String username;
    private String regTime;
    private String headImg;
    private String qq;
    private String weixin;
    private String email;
    private String mName;
    private String idcard;
    private String phone;
    private String level;

    public UserInfoResponse(String rawString) {
        super(rawString);
    }

    /**
     * Profile data. Only the names of its fields are logged, not the phone, id card or email.
     */
    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // names() returns a JSONArray of keys, or null when the object has no keys, in which case
        // "null" is logged.
        Logger.e("hao", "getUserInfo****** " + dataJsonObject.names());
        username = dataJsonObject.optString("username");
        regTime = dataJsonObject.optString("reg_time");
        // The key is headimg, without an underscore, unlike reg_time.
        headImg = dataJsonObject.optString("headimg");
        qq = dataJsonObject.optString("qq");
        weixin = dataJsonObject.optString("weixin");
        email = dataJsonObject.optString("email");
        mName = dataJsonObject.optString("name");
        idcard = dataJsonObject.optString("idcard");
        phone = dataJsonObject.optString("phone");
        level = dataJsonObject.optString("level");



    }


    public String getUserName() {
        return username;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return mName;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevel() {
        return level;
    }
}
