/*
 * Parses live-stream details from a response's data object: status, pull URL, user id and
 * signature, group id, audience count, notice, ua and the is_third flag. parseData fills every
 * field, the getters return them, and isThird turns the stored int into a boolean.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class LiveInfoResponse extends BaseResponse {
    // status	int	状态
    // pull_url	string	拉流地址
    // user_id	string	腾讯用户Id
    // user_sig	string	腾讯用户签名Id
    // group_id	string	腾讯群Id
    // audience_num	int	观看人数
    // live_notice	string	直播公告
    // ua	string	直播头像
    // is_third	int	1:是三方
    private int status;
    private String pullUrl;
    private String userId;
    private String userSig;
    private String groupId;
    private int audienceNum;
    private String liveNotice;
    private String ua;
    /**
     * Stored as the raw int from is_third; a missing key gives 0.
     */
    private int isThird;

    public LiveInfoResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        status = dataJsonObject.optInt("status");
        pullUrl = dataJsonObject.optString("pull_url");
        userId = dataJsonObject.optString("user_id");
        userSig = dataJsonObject.optString("user_sig");
        groupId = dataJsonObject.optString("group_id");
        audienceNum = dataJsonObject.optInt("audience_num");
        liveNotice = dataJsonObject.optString("live_notice");
        ua = dataJsonObject.optString("ua");
        isThird = dataJsonObject.optInt("is_third");
    }

    public int getStatus() {
        return status;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getAudienceNum() {
        return audienceNum;
    }

    public String getLiveNotice() {
        return liveNotice;
    }

    public String getUa() {
        return ua;
    }

    /**
     * True only for exactly 1. An is_third of 0 or 2, or an absent key (read as 0), all give
     * false.
     */
    public boolean isThird() {
        return isThird == 1;
    }
}
