/*
 * Gives a singleton entry point for the SDK's server calls. Each method builds a request, sends it
 * through HttpRequest and parses the reply, sending state 1 to onAuthResult and anything else to
 * onError with the reply's code and msg. login also stores the account locally and starts
 * play-time reporting. getToken reports the recharge to SdkManager before its callback, and
 * openPay hands off entirely to PayManager.
 */
package com.dorvolin.sdk.module.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.module.main.model.LoginResultData;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.net.request.OnlineStatusRequest;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.net.request.AppStatusRequest;
import com.dorvolin.sdk.net.request.ExtraParamsRequest;
import com.dorvolin.sdk.net.request.GamePayRequest;
import com.dorvolin.sdk.net.request.OrderCancelRequest;
import com.dorvolin.sdk.net.request.RoleRechargeRequest;
import com.dorvolin.sdk.api.response.ExtraDataResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.api.response.NoDataResponse;
import com.dorvolin.sdk.api.response.OnlineStatusResponse;
import com.dorvolin.sdk.api.response.PayCheckResponse;
import com.dorvolin.sdk.api.response.RechargeOrderResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.SpUtil;

import java.util.Map;
import java.util.TreeMap;

public class SdkApi {
    private static volatile SdkApi instance;

    private SdkApi() {
    }

    /**
     * Double-checked locking, with volatile on instance, creates exactly one SdkApi even under
     * concurrent first calls.
     */
    public static SdkApi getInstance() {
        if (instance == null) {
            synchronized (SdkApi.class) {
                if (instance == null)
                    instance = new SdkApi();
            }
        }
        return instance;
    }

    /**
     * On success, local account data is saved, first logins are reported to SdkManager, and
     * play-time reporting is scheduled, all before the caller's callback runs. callback is not
     * null-checked here.
     */
    public void login(final Context context, TreeMap<String, String> otherParams, final AuthCallback callback) {
        ExtraParamsRequest request = new ExtraParamsRequest(context, otherParams);
        HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                LoginResponse loginResponse = new LoginResponse(data);
                if (1 == loginResponse.getState()) {
                    String userName = loginResponse.getUserName();
                    // The user name is saved only when both BaseRequest.appId and the returned
                    // name are non-empty, because it is stored under that appId.
                    if (!TextUtils.isEmpty(BaseRequest.appId) && !TextUtils.isEmpty(userName)) {
                        SpUtil.saveUserName(context, userName, BaseRequest.appId);
                    }
                    if (!TextUtils.isEmpty(loginResponse.getUserId())) {
                        SpUtil.saveUserId(context, loginResponse.getUserId());
                    }
                    String password = loginResponse.getPassword();
                    // The account pair is stored only when both name and password came back
                    // non-empty.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        AccountKeys.saveAccount(context, userName, password);
                    }

                    // SdkManager.onLogin runs only when firstLogin is 1, with a fixed channel
                    // label and the flag true.
                    if (1 == loginResponse.getFirstLogin()) {
                        SdkManager.getInstance().onLogin(new LoginResultData("应用宝", true, loginResponse.getUserId(), userName));
                    }

                    // The application context is passed so the delayed report does not hold an
                    // activity. The login reply's age value becomes the report type.
                    AntiAddictionManager.getInstance().scheduleReport(context.getApplicationContext(), loginResponse.getAge());
                    callback.onAuthResult(loginResponse);
                } else {
                    callback.onError(loginResponse.getCode(), loginResponse.getMsg());
                }
            }
        });
        httpRequest.execute();
    }

    public void payOrder( final Context context,Map<String,String> otherParams, String money, String productID,
                          String productName, String productDes,String roleName, String roleId,
                          String serverName, String serverId, String publicBack,
                          String privateBack, String cpOrderCode,final AuthCallback callback){
        // A value containing "." is parsed as a Float and any other as an Integer. So "12.50" and
        // "100" pass, while "10a" or "3000000000" (above Integer.MAX_VALUE) throw before any
        // request is sent. A null or empty money skips the check.
        if (!TextUtils.isEmpty(money)) {
            // 仅校验金额格式，格式非法时抛出 NumberFormatException
            if (money.indexOf(".") != -1) {
                Float.valueOf(money).floatValue();
            } else {
                Integer.valueOf(money).intValue();
            }
        }
        GamePayRequest request = new GamePayRequest(context, otherParams,money, productID, productName, productDes, roleName, roleId,
                serverName,serverId,publicBack, privateBack,
                cpOrderCode);
        // callback is used without a null check, so it must be non-null here.
        HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                RechargeOrderResponse rechargeOrderResponse = new RechargeOrderResponse(data);
                if (1 == rechargeOrderResponse.getState()) {
                    callback.onAuthResult(rechargeOrderResponse);
                } else {
                    callback.onError(rechargeOrderResponse.getCode(), rechargeOrderResponse.getMsg());
                }
            }
        });
        httpRequest.execute();
    }

    /**
     * Sends an OrderCancelRequest for the order without a loading indicator. On success, the
     * amount is cast to int for SdkManager.recharge before the callback runs. A null callback is
     * allowed.
     */
    public void getToken(Context context,String orderNo,AuthCallback callback){
        OrderCancelRequest request = new OrderCancelRequest(context,orderNo);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                PayCheckResponse payCheckResponse = new PayCheckResponse(data);
                if (1 == payCheckResponse.getState()) {
                    SdkManager.getInstance().recharge(context,orderNo,(int)payCheckResponse.getMoney());
                    if(null!=callback){
                        callback.onAuthResult(payCheckResponse);
                    }
                } else {
                    if(null!=callback){
                        callback.onError(payCheckResponse.getCode(), payCheckResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * Queries online status without a loading indicator; a null callback is allowed.
     */
    public void getStatus(Context context,AuthCallback callback){
        OnlineStatusRequest request = new OnlineStatusRequest(context);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                OnlineStatusResponse onlineStatusResponse = new OnlineStatusResponse(data);
                if (1 == onlineStatusResponse.getState()) {
                    if(null!=callback){
                        callback.onAuthResult(onlineStatusResponse);
                    }
                } else {
                    if(null!=callback){
                        callback.onError(onlineStatusResponse.getCode(), onlineStatusResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Context context,String account, String password,AuthCallback callback){
        // The account and password are sent in a RoleRechargeRequest, and the reply is parsed as
        // ExtraDataResponse.
        RoleRechargeRequest request = new RoleRechargeRequest(context,account, password);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                ExtraDataResponse userResponse = new ExtraDataResponse(data);
                if (1 == userResponse.getState()) {
                    if(null!=callback){
                        callback.onAuthResult(userResponse);
                    }
                } else {
                    if(null!=callback){
                        callback.onError(userResponse.getCode(), userResponse.getMsg());
                    }
                }
            }
        }).execute();
    }

    public void openPay(Context context,String order_no, AuthCallback callback){
        // PayManager handles the whole query, including calling back.
        PayManager.getInstance().queryRechargeResult(context,order_no,callback);
    }

    public void notifyAppStatus(Context context,AuthCallback callback){
        // The reply is parsed as NoDataResponse, so a success carries only its state; a null
        // callback is allowed.
        AppStatusRequest request = new AppStatusRequest(context);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                NoDataResponse userResponse = new NoDataResponse(data);
                if (1 == userResponse.getState()) {
                    if(null!=callback){
                        callback.onAuthResult(userResponse);
                    }
                } else {
                    if(null!=callback){
                        callback.onError(userResponse.getCode(), userResponse.getMsg());
                    }
                }
            }
        }).execute();
    }
}
