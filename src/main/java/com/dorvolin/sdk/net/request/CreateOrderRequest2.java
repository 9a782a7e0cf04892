/*
 * Request for the CHECK_POST path, carrying an order number as order_sn and an amount as money.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class CreateOrderRequest2 extends BaseRequest {
    private String mOrderSn;
    private float money;

    public CreateOrderRequest2(Context context, String orderSn, float money) {
        super(context);
        this.mOrderSn = orderSn;
        this.money=money;
    }

    @Override
    public String getPath() {
        return ApiUrls.CHECK_POST;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        map.put("order_sn", mOrderSn);
        // String.valueOf on a float gives, for example, "6.0" for 6 and "1.0E7" for 10000000.
        map.put("money", String.valueOf(money));

        return map;
    }
}
