/*
 * Reads a post-pay flag, an integer amount, and the goods id and name from the data block.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class PayGoodsResponse extends BaseResponse {

    private int postPay;
    private int money;
    private String goodsId;
    private String goodsName;

    public PayGoodsResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Absent numbers give 0, and optInt truncates decimals, so a money of 9.9 is stored as 9.
        // Absent goods fields give empty strings.
        postPay = data.optInt("post_pay");
        money = data.optInt("money");
        goodsId = data.optString("goods_id", "");
        goodsName = data.optString("goods_name", "");
    }

    public int getPostPay() {
        return postPay;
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
