/*
 * Holds a goods id, name and price read from a response's data object.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class GoodsInfo extends BaseResponse {

    private int money;
    private String goodsId;
    private String goodsName;


    public GoodsInfo(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataObject) {
        // A missing or non-numeric money field leaves -1, so callers can tell it apart from a real
        // zero; missing strings become empty.
        money = dataObject.optInt("money", -1);
        goodsId = dataObject.optString("goods_id");
        goodsName = dataObject.optString("goods_name");
    }

    public int getMoney() {
        return money;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
