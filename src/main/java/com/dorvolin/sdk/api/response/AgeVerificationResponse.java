/*
 * Reads age-check results from the reply's data block and uses the class constants as defaults for
 * keys the server leaves out.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 年龄认证回调
 */
public class AgeVerificationResponse extends BaseResponse {

    public static final int VALUE_POSITIVE = 1;
    public static final int VALUE_NEGATIVE = -1;
    public static final int VALUE_ZERO = 0;

    private int age;
    private int underage;
    private int isVerified;
    private int playTime;
    private String message;

    public AgeVerificationResponse(String response) {
        super(response);
    }

    /**
     * A missing age, underage or play_time becomes -1 and a missing is_verified becomes 0, so -1
     * marks an absent value. If parseData never ran because the response was empty or malformed,
     * every int stays 0 and message stays null.
     */
    @Override
    protected void parseData(JSONObject data) {
            this.age = data.optInt("age", VALUE_NEGATIVE);
            this.underage = data.optInt("underage", VALUE_NEGATIVE);
            this.isVerified = data.optInt("is_verified", VALUE_ZERO);
            this.playTime = data.optInt("play_time", VALUE_NEGATIVE);
            this.message = data.optString("message", "");
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getMessage() {
        return message;
    }
}
