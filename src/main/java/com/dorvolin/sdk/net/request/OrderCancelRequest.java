/*
 * Cancels an order by sending its order number, as order_sn, to ApiUrls.PARTNER_ZFHD.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 取消订单
 */
public class OrderCancelRequest extends BaseRequest {
    private String mOrderSn;
    
    public OrderCancelRequest(Context context, String orderSn) {
        super(context);
        mOrderSn = orderSn;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.PARTNER_ZFHD;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The only key added. The order number is used exactly as the caller passed it.
        params.put("order_sn", mOrderSn);
        return params;
    }
}
