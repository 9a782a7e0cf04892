/*
 * Holds anchor details read from a response's data object; name, avatar and airtime are filled
 * only when status equals STATUS_OK, and for any other status they stay null.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class AnchorInfo extends BaseResponse {

    public static final int STATUS_OK = 1;

    private String anchorName;
    private String anchorAvatar;
    private String airtime;
    private int status;

    public AnchorInfo(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataObject) {
        // optInt gives 0 for a missing or non-numeric status, which never equals STATUS_OK, so
        // callers should check getStatus before the other getters.
        status = dataObject.optInt("status");
        if (status == STATUS_OK) {
            anchorName = dataObject.optString("anchor_name");
            anchorAvatar = dataObject.optString("anchor_avatar_img");
            airtime = dataObject.optString("airtime");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public String getAirtime() {
        return airtime;
    }
}
