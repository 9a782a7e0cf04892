/*
 * Places recharge orders and checks their payment state through one shared instance. startRecharge
 * turns the money string into an int price and stores the order details on SdkManager as the
 * current PayInfo. It then sends the order request and passes a state-1 RechargeOrderResponse to
 * the callback; any other state goes to onError with the server's code and message.
 * queryRechargeResult asks for an order's status, and on state 1 it remembers the order number,
 * reports the recharge to SdkManager and passes on the MoneyResponse. That remembered order number
 * is the only state shared between calls, and it makes a repeat query for the last confirmed order
 * return without sending a request.
 */
package com.dorvolin.sdk.module.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.net.request.OrderStatusRequest;
import com.dorvolin.sdk.net.request.PayOrderRequest;
import com.dorvolin.sdk.api.response.MoneyResponse;
import com.dorvolin.sdk.api.response.RechargeOrderResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.util.Logger;

import java.util.Map;

public class PayManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PayManager instance;
    /**
     * Order number last confirmed by queryRechargeResult. It is set only inside that method's
     * response callback, so it stays null until a query succeeds.
     */
    private String mOrderSn;

    private PayManager() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops a thread
     * that waited on the lock from building a second instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }


    public void startRecharge(final Context context, Map<String, String> authMap, String money, String serverId, String cpTradeSn, String goodsId,
                              String goodsName, String goodsDesc, String roleId, String roleName, String roleLevel, String extinfo, String cp_send_gold_url, final AuthCallback callback) {

        // The price stays 0 when money is null or empty.
        int price = 0;
        if (!TextUtils.isEmpty(money)) {
            // A string containing a dot is parsed as a float and truncated, so "12.99" gives 12,
            // while "30" gives 30. Text that is not a number makes valueOf throw
            // NumberFormatException before any request is built.
            price = money.indexOf(".") != -1 ? (int) Float.valueOf(money).floatValue() : Integer.valueOf(money);
        }

        PayInfo payInfo = new PayInfo();
        payInfo.setPrice(price).setServerId(serverId).setCpOrderId(cpTradeSn).setProductId(goodsId).setProductName(goodsName).setProductDesc(goodsDesc).setRoleId(roleId).setRoleName(roleName);

        // The order details are stored before the network call, so they are set even if the order
        // request later fails.
        SdkManager.getInstance().setPayInfo(payInfo);

        // The request is given the original money string, not the truncated price.
        PayOrderRequest request = new PayOrderRequest(context, authMap, money, serverId, cpTradeSn, goodsId, goodsName, goodsDesc, roleId, roleName, roleLevel, extinfo, cp_send_gold_url);
        //请求下单接口
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                RechargeOrderResponse rechargeOrderResponse = new RechargeOrderResponse(response);
                if (1 == rechargeOrderResponse.getState()) {
                    callback.onAuthResult(rechargeOrderResponse);
                } else {
                    callback.onError(rechargeOrderResponse.getCode(), rechargeOrderResponse.getMsg());
                }
            }
        });
        httpRequest.execute();
    }


    public void queryRechargeResult(final Context context, final String orderSn, final AuthCallback callback) {
        // An order number equal to the last confirmed one returns at once, so confirming the same
        // order twice in a row does not report the recharge to SdkManager again. Neither early
        // return calls the callback.
        if (!TextUtils.isEmpty(mOrderSn) && mOrderSn.equals(orderSn)) {
            Logger.e("queryRechargeResult mOrderSn = null");
            return;
        }

        if (TextUtils.isEmpty(orderSn)) {
            Logger.e("queryRechargeResult mOrderSn = null");
            return;
        }


        OrderStatusRequest request = new OrderStatusRequest(context, orderSn);

        HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                MoneyResponse moneyResponse = new MoneyResponse(response);
                if (1 == moneyResponse.getState()) {
                    // Saved before SdkManager.recharge runs, so a later query for this same order
                    // is skipped.
                    mOrderSn = orderSn;

                    // The cast truncates the amount, so 6.5 is reported as 6.
                    SdkManager.getInstance().recharge(context, mOrderSn, (int) moneyResponse.getMoney());
                    callback.onAuthResult(moneyResponse);
                } else {
                    callback.onError(moneyResponse.getCode(), moneyResponse.getMsg());
                }
            }
        });
        httpRequest.execute();
    }
}
