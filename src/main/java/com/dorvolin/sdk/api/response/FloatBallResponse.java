/*
 * Reads unread counts from the top level of a response's data object and jump settings from its
 * nested floatball object. The jump fields are set only when floatball is present.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class FloatBallResponse extends BaseResponse {
    private int totalUnreadQty;
    private int activityUnreadQty;
    private int jumpStatus;
    private String jumpType;
    private String jumpId;


    public FloatBallResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        totalUnreadQty = dataJsonObject.optInt("total_unread_qty");
        activityUnreadQty = dataJsonObject.optInt("activity_unread_qty");
        JSONObject jsonObject = dataJsonObject.optJSONObject("floatball");
        // Without a floatball object, jumpStatus stays 0 and jumpType and jumpId stay null, rather
        // than the empty string optString gives for a missing key.
        if (jsonObject != null) {
            jumpStatus = jsonObject.optInt("jump_status");
            jumpType = jsonObject.optString("jump_type");
            jumpId = jsonObject.optString("jump_id");
        }
    }

    public int getTotalUnreadQty() {
        return totalUnreadQty;
    }

    public int getActivityUnreadQty() {
        return activityUnreadQty;
    }

    public int getJumpStatus() {
        return jumpStatus;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }
}
