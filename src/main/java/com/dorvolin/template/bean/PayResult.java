package com.dorvolin.template.bean;

/** A channel's pay answer: the order and whether the SDK must notify and/or query its server. */
public class PayResult {
    private final String orderSn;
    /**
     * The two flags are independent; a result may ask for notify, query, both or neither.
     */
    private final boolean needNotifyResult;
    private final boolean needQueryResult;

    /**
     * No checks: a null order number is kept as given.
     */
    public PayResult(String orderSn, boolean needNotifyResult, boolean needQueryResult) {
        this.orderSn = orderSn;
        this.needNotifyResult = needNotifyResult;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() { return orderSn; }

    public boolean isNeedNotifyResult() { return needNotifyResult; }

    public boolean isNeedQueryResult() { return needQueryResult; }
}
