package com.dorvolin.template.bean;

import java.util.Map;

/**
 * A channel's order, made by IChannelSdk.createOrderParam from the game's PayParam: extra params
 * for the SDK's order request, then the SDK's order id and raw order data.
 */
public class OrderParam {
    private final PayParam payParam;
    /**
     * Kept as given, not copied, so later changes to the caller's map show here.
     */
    private Map<String, String> extraParam;
    private String sswlOrderId;
    private String extraResult;

    public OrderParam(PayParam payParam, Map<String, String> extraParam) {
        this.payParam = payParam;
        this.extraParam = extraParam;
    }

    public PayParam getPayParam() { return payParam; }

    public Map<String, String> getExtraParam() { return extraParam; }

    /**
     * The order id and raw order data stay null until set, and neither has a getter.
     */
    public void setSswlOrderId(String sswlOrderId) { this.sswlOrderId = sswlOrderId; }

    public void setExtraResult(String extraResult) { this.extraResult = extraResult; }
}
