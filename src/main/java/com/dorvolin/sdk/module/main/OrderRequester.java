/*
 * Builds one request object per SDK event (role creation, online time, role level, game entry,
 * custom events, logs, order and pay-status lookups) and hands it to HttpRequest with the loading
 * indicator turned off. The four role reports and postCustomEvent pass a null callback, so their
 * replies are not read here, and addSdkLog passes an empty one. queryOrder and queryPayStatus
 * parse the reply into a response object and route it to the caller's AuthCallback: onAuthResult
 * when its state is 1, onError with the code and message otherwise. The class keeps no per-request
 * state, so one shared instance serves every caller.
 */
package com.dorvolin.sdk.module.main;

import android.content.Context;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.net.request.RoleOnlineRequest;
import com.dorvolin.sdk.net.request.CreateOrderRequest2;
import com.dorvolin.sdk.net.request.CustomEventRequest;
import com.dorvolin.sdk.net.request.LogRequest;
import com.dorvolin.sdk.net.request.RoleLevelRequest;
import com.dorvolin.sdk.net.request.CreateRoleRequest;
import com.dorvolin.sdk.net.request.ServerLoginRequest;
import com.dorvolin.sdk.net.request.ServerListRequest2;
import com.dorvolin.sdk.api.response.GoodsInfo;
import com.dorvolin.sdk.api.response.PayGoodsResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;

import java.util.Map;

public class OrderRequester {

    public static final String PERIOD_FIVE = "five";
    public static final String PERIOD_THIRTY = "thirty";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile OrderRequester instance;

    private OrderRequester() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static OrderRequester getInstance() {
        if (instance == null) {
            synchronized (OrderRequester.class) {
                if (instance == null) {
                    instance = new OrderRequester();
                }
            }
        }
        return instance;
    }


    /**
     * Sends the role-creation data without a callback, so the server's reply is not handled here
     * and nothing reaches the game.
     */
    public void reportCreateRole(Context context, String serverId, String serverName,
                             String roleId, String roleName,
                             String roleLevel, String roleOtherLevel, String roleVipLevel) {

        CreateRoleRequest request = new CreateRoleRequest(context, serverId, serverName,
                roleId, roleName, roleLevel, roleOtherLevel,
                roleVipLevel);
        new HttpRequest(context, request, null).setShowLoading(false).execute();
    }

    /**
     * onlineType is passed through to RoleOnlineRequest unchanged; nothing here checks its value.
     */
    public void reportOnlineTime(Context context, String serverId, String serverName,
                                String roleId, String roleName, String onlineType) {
        RoleOnlineRequest request = new RoleOnlineRequest(context, serverId, serverName,
                roleId, roleName, onlineType);
        new HttpRequest(context, request, null).setShowLoading(false).execute();
    }

    public void reportRoleInfo(Context context, String serverId, String serverName,
                              String roleId, String roleName,
                              String roleLevel, String roleOtherLevel, String roleVipLevel) {
        RoleLevelRequest request = new RoleLevelRequest(context, serverId, serverName,
                roleId, roleName, roleLevel, roleOtherLevel, roleVipLevel);
        new HttpRequest(context, request, null).setShowLoading(false).execute();
    }

    public void reportEnterGame(Context context, String serverId, String serverName,
                               String roleId, String roleName,
                               String roleLevel, String roleOtherLevel, String roleVipLevel) {
        ServerLoginRequest request = new ServerLoginRequest(context, serverId, serverName,
                roleId, roleName, roleLevel, roleOtherLevel, roleVipLevel);
        new HttpRequest(context, request, null).setShowLoading(false).execute();
    }

    /**
     * params goes to CustomEventRequest as given; a null or empty map is not rejected here.
     */
    public void postCustomEvent(Context context, String eventName, Map<String, Object> params) {
        CustomEventRequest eventRequest = new CustomEventRequest(context, eventName, params);
        new HttpRequest(context, eventRequest, null).setShowLoading(false).execute();
    }

    /**
     * Sends productId and price as a CreateOrderRequest2 and turns the raw reply into a
     * PayGoodsResponse; toasts are disabled as well as loading, so the caller learns of a failure
     * only through onError.
     */
    public void queryOrder(final Context context, String productId, float price,
                           final AuthCallback authCallback) {
        CreateOrderRequest2 request = new CreateOrderRequest2(context, productId, price);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // With no callback there is nobody to notify, so the reply is dropped without
                // being parsed.
                if (authCallback == null) {
                    return;
                }
                PayGoodsResponse data = new PayGoodsResponse(response);
                int state = data.getState();
                // Only state 1 counts as success; any other state, e.g. 0, goes to onError with
                // the server's code and message.
                if (1 == state) {
                    authCallback.onAuthResult(data);
                } else {
                    authCallback.onError(data.getCode(), data.getMsg());
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * The empty callback ignores the reply; the request is sent only for its effect on the server.
     */
    public void addSdkLog(Context context, String logType) {
        LogRequest request = new LogRequest(context, logType);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * Same flow as queryOrder but parses the reply as GoodsInfo; SdkManager's recharge timer calls
     * this on each tick and reads its money field.
     */
    public void queryPayStatus(Context context, final AuthCallback authCallback) {
        ServerListRequest2 request = new ServerListRequest2(context);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (authCallback == null) {
                    return;
                }
                GoodsInfo data = new GoodsInfo(response);
                int state = data.getState();
                if (1 == state) {
                    authCallback.onAuthResult(data);
                } else {
                    authCallback.onError(data.getCode(), data.getMsg());
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }
}
