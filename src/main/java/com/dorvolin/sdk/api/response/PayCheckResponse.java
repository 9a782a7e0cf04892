/*
 * Reads a payment flag and a float amount from the data block.
 */
package com.dorvolin.sdk.api.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayCheckResponse extends BaseResponse {

    private boolean pay;

    private float money;

    public PayCheckResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // True only when the value reads as the text "1", so 1 or "1" pass while 2 or true fail.
        pay = TextUtils.equals("1", data.optString("pay"));
        // With no default given, optDouble yields NaN for a missing money key.
        money = (float) data.optDouble("money");
    }

    public boolean isPay() {
        return pay;
    }

    public float getMoney() {
        return money;
    }
}
