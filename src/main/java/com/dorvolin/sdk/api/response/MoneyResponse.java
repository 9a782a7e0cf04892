/*
 * Reads a money amount from the data object as a float.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class MoneyResponse extends BaseResponse {
    private float money;

    public MoneyResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // optDouble gives NaN for a missing key. The float cast can round large values; for
        // example, 16777217 becomes 16777216.
        money = (float) dataJsonObject.optDouble("money");
    }

    public float getMoney() {
        return money;
    }
}
