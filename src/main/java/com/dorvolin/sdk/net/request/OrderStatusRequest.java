/*
 * Queries a payment order's status at ApiUrls.PAY_QUERY, using the order number and the stored
 * user id.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;
import com.dorvolin.sdk.util.SpUtil;

import java.util.Map;

public class OrderStatusRequest extends BaseRequest {
    private String mOrderSn;
    private String uid;
    
    public OrderStatusRequest(Context context, String orderSn) {
        super(context);
        mOrderSn = orderSn;
        // uid is read once, when the request is built. If the stored user changes after
        // construction, this request does not reflect it.
        uid = SpUtil.getUid(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.PAY_QUERY;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("order_sn", mOrderSn);
        params.put("uid", uid);
        return params;
    }
}
