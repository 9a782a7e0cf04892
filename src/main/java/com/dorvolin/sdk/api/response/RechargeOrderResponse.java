/*
 * Reads the order number from order_sn and an extra string from key "o", logging the order number
 * at debug level while parsing.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

import com.dorvolin.sdk.util.Logger;

public class RechargeOrderResponse extends BaseResponse {
    private String mOrderSn;
    private String orderExtra;

    public RechargeOrderResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        mOrderSn = data.optString("order_sn");
        Logger.debug("RechargeOrderResponseData mOrderSn = " + mOrderSn);
        // Empty string when "o" is absent.
        orderExtra = data.optString("o");
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public String getOrderExtra() {
        return orderExtra;
    }
}
