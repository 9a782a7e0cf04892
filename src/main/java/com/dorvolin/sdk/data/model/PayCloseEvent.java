package com.dorvolin.sdk.data.model;

/** Sent when the pay page closes: the order to query and whether to query it. */
public class PayCloseEvent {
    /**
     * msg has no getter; it appears only in toString.
     */
    private final String msg;
    private final String orderSn;
    private final boolean needQueryResult;

    public PayCloseEvent(String msg, String orderSn, boolean needQueryResult) {
        this.msg = msg;
        this.orderSn = orderSn;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() { return orderSn; }

    public boolean isNeedQueryResult() { return needQueryResult; }

    @Override
    public String toString() {
        return "PayCloseEvent{msg='" + msg + "', orderSn='" + orderSn + "', needQueryResult=" + needQueryResult + '}';
    }
}
