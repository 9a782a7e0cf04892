/*
 * Parses a login result from a response's data object into session, account and user_info fields.
 * As a side effect it copies the parsed token into the static BaseRequest.token, so that field
 * holds the token from the most recent parse. Top-level keys are read first, then the nested
 * user_info object when present, with named constants supplying the defaults for some absent keys.
 * Setters let callers overwrite parsed values afterward; setAdPayPost and
 * setAdPayPostIntervalMinutes return this so calls can be chained.
 */
package com.dorvolin.sdk.api.response;

import com.dorvolin.sdk.net.request.BaseRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {
    public static final int FLAG_SET = 1;

    /**
     * Fallback for ints the server may omit: age, underage, play_time and
     * ad_pay_post_interval_minutes read as -1 when absent.
     */
    public static final int DEFAULT_NONE = -1;

    public static final int FLAG_CLEAR = 0;

    public final static int FLAG_ON = 1;
    public final static int FLAG_OFF = 0;

    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    private String dataCode;
    //sdk_token	string	token
    //auth_type	string	认证类型
    private String username;
    private String password;
    private String token;
    private String userId;
    /**
     * Read from sdk_token and kept separate from token; only token is copied to BaseRequest.
     */
    private String sdkToken;
    private String authType;
    private int age;
    private int underage;
    private String h5GameUrl;
    private int firstLogin;
    private String mName;
    private String idcard;
    private int playTime;
    private int isVerified;
    private int bindPhone;
    private int otpLength;
    private int adPayPost;
    private int adPayPostIntervalMinutes;

    public LoginResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // The data object's own code field is kept apart from the base response code as dataCode.
        dataCode = dataJsonObject.optString("code");
        token = dataJsonObject.optString("token");
        userId = dataJsonObject.optString("user_id");
        username = dataJsonObject.optString("username");
        sdkToken = dataJsonObject.optString("sdk_token");
        authType = dataJsonObject.optString("auth_type");
        password = dataJsonObject.optString("password");
        h5GameUrl = dataJsonObject.optString("h5_game_url");
        firstLogin = dataJsonObject.optInt("first_login");
        otpLength = dataJsonObject.optInt("otp_length");
        // A missing ad_pay_post reads as FLAG_ENABLED (1) and a missing interval as DEFAULT_NONE
        // (-1), unlike the other top-level ints, which fall back to 0.
        adPayPost = dataJsonObject.optInt("ad_pay_post", FLAG_ENABLED);
        adPayPostIntervalMinutes = dataJsonObject.optInt("ad_pay_post_interval_minutes", DEFAULT_NONE);

        JSONObject userInfoJsonObject = dataJsonObject.optJSONObject("user_info");
        // If user_info is absent, none of these keys are read. age, underage and playTime then
        // stay 0 rather than -1, isVerified and bindPhone stay 0, and mName and idcard stay null
        // rather than "".
        if (userInfoJsonObject != null) {
            age = userInfoJsonObject.optInt("age", DEFAULT_NONE);
            underage = userInfoJsonObject.optInt("underage", DEFAULT_NONE);
            mName = userInfoJsonObject.optString("name", "");
            idcard = userInfoJsonObject.optString("idcard", "");
            playTime = userInfoJsonObject.optInt("play_time", DEFAULT_NONE);
            isVerified = userInfoJsonObject.optInt("is_verified", FLAG_OFF);
            bindPhone = userInfoJsonObject.optInt("bind_phone", FLAG_OFF);

        }

        // Runs last, after token is set. When the token key is missing, optString gives "" and
        // that empty string replaces whatever BaseRequest.token held before.
        BaseRequest.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return username;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getAuthType() {
        return this.authType;
    }

    public String getPassword() {
        return this.password;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public String getDataCode() {
        return dataCode;
    }


    public int getFirstLogin() {
        return firstLogin;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }


    /**
     * Setters such as this one change only this object. They do not touch BaseRequest.token, which
     * only parseData writes.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public int getAdPayPost() {
        return this.adPayPost;
    }

    /**
     * Returns this so calls can be chained, for example
     * setAdPayPost(FLAG_DISABLED).setAdPayPostIntervalMinutes(30).
     */
    public LoginResponse setAdPayPost(int adPayPost) {
        this.adPayPost = adPayPost;
        return this;
    }

    public int getAdPayPostIntervalMinutes() {
        return this.adPayPostIntervalMinutes;
    }

    public LoginResponse setAdPayPostIntervalMinutes(int adPayPostIntervalMinutes) {
        this.adPayPostIntervalMinutes = adPayPostIntervalMinutes;
        return this;
    }
}
