/*
 * Reads three message counts, total_qty, msg_qty and vip_contact_qty, from a response's data
 * object into int fields with getters. Each count is 0 when its key is missing.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class MessageCountResponse extends BaseResponse {

    private int totalQty;

    public int getTotalQty() {
        return totalQty;
    }

    private int vipContactQty;

    public int getVipContactQty() {
        return vipContactQty;
    }

    private int msgQty;

    public int getMsgQty() {
        return msgQty;
    }

    public MessageCountResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        totalQty = dataJsonObject.optInt("total_qty");
        msgQty = dataJsonObject.optInt("msg_qty");
        vipContactQty = dataJsonObject.optInt("vip_contact_qty");

    }
}
