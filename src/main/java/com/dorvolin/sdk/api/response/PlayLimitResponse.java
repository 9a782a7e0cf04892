/*
 * Reads play_time, message, message_minute, idcard_status and report_online_minute from the data
 * block as plain values.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class PlayLimitResponse extends BaseResponse {

    private int playTime;
    private String message;
    private int messageMinute;
    private int idcardStatus;

    private int reportOnlineMinute;

    public PlayLimitResponse(String response) {
        super(response);
    }

    /**
     * Every missing int key becomes 0 and a missing message becomes an empty string, so a sent 0
     * cannot be told apart from an absent field.
     */
    @Override
    protected void parseData(JSONObject data) {
        playTime = data.optInt("play_time");
        message = data.optString("message");
        messageMinute = data.optInt("message_minute");
        idcardStatus = data.optInt("idcard_status");

        reportOnlineMinute = data.optInt("report_online_minute");
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageMinute() {
        return messageMinute;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public int getReportOnlineMinute() {
        return reportOnlineMinute;
    }
}
