/*
 * Singleton that sends the user-center network requests: the game notice, unread counts, bubbles,
 * and marking a bubble as read. Each method builds a request object, runs it through HttpRequest
 * with the loading indicator turned off, and parses the reply into one response type. A state-1
 * reply goes to onAuthResult; any other state goes to onError with the server's code and message.
 * A null callback still sends the request but ignores the reply. requestUnreadCount and
 * requestBubble choose their request by the SDK major version, and the private fetch methods serve
 * requestUnreadCount only.
 */
package com.dorvolin.sdk.module.usercenter;

import android.content.Context;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.net.request.BubbleByIdRequest;
import com.dorvolin.sdk.net.request.RedDotRequest;
import com.dorvolin.sdk.net.request.SdkRedDotRequest;
import com.dorvolin.sdk.net.request.BubbleVersionRequest;
import com.dorvolin.sdk.net.request.BubbleReadRequest;
import com.dorvolin.sdk.net.request.SdkUnreadInfoRequest;
import com.dorvolin.sdk.net.request.UserGameNoticeRequest;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.BubbleResponse;
import com.dorvolin.sdk.api.response.FloatBallResponse;
import com.dorvolin.sdk.api.response.MessageCountResponse;
import com.dorvolin.sdk.api.response.NoDataResponse;
import com.dorvolin.sdk.api.response.TypeResponse;
import com.dorvolin.sdk.api.response.UnreadCountResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.util.SdkVersion;

public class UserCenterManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UserCenterManager instance;

    private UserCenterManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops a thread
     * that waited on the lock from creating a second instance.
     */
    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * The loading indicator is off, but the toast setting is left at HttpRequest's default. On
     * success the callback gets a TypeResponse.
     */
    public void checkUserGameNotice(Context context, final AuthCallback callback) {
        UserGameNoticeRequest request = new UserGameNoticeRequest(context);

        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // The reply is parsed only when a callback exists to receive it.
                    TypeResponse typeResponse = new TypeResponse(response);
                    if (1 == typeResponse.getState()) {
                        callback.onAuthResult(typeResponse);
                    } else {
                        callback.onError(typeResponse.getCode(), typeResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false);
        httpRequest.execute();
    }

    /**
     * Success delivers a single count to callback.onSuccess. For example, major version 3 reports
     * FloatBallResponse.getTotalUnreadQty, 4 reports UnreadCountResponse.getTotalUnreadQty, and 5
     * reports MessageCountResponse.getTotalQty.
     */
    public void requestUnreadCount(Context context, final com.dorvolin.sdk.callback2.ResponseCallback callback) {
        // The major version chooses the source of the unread count: below 4, 4, or above 4. Each path
        // uses a different response type and count getter.
        int majorVersion = SdkVersion.getMajorVersion(context);
        if (majorVersion < 4) {
            // Under 4: the unread count comes from the response of fetchSdkUnreadInfo.
            fetchSdkUnreadInfo(context, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse baseResponse) {
                    if (callback != null) {
                        FloatBallResponse response = (FloatBallResponse) baseResponse;
                        callback.onSuccess(response.getTotalUnreadQty());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } else if (majorVersion == 4) {
            // Exactly 4: the SDK red dot is asked for with is_get_bubble "0".
            fetchSdkRedDot(context, "0", new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse baseResponse) {
                    if (callback != null) {
                        UnreadCountResponse response = (UnreadCountResponse) baseResponse;
                        callback.onSuccess(response.getTotalUnreadQty());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } else {
            // Above 4: the total count from fetchRedDot is reported.
            fetchRedDot(context, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse baseResponse) {
                    if (callback != null) {
                        MessageCountResponse response = (MessageCountResponse) baseResponse;
                        callback.onSuccess(response.getTotalQty());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    public void requestBubble(Context context, final AuthCallback callback) {
        // A null context returns without sending a request or calling the callback.
        if (context == null){
            return;
        }
        int majorVersion = SdkVersion.getMajorVersion(context);
        // Version "2" is used only for major versions above 4; all others, including 4, send "1".
        String bubbleVersion = "1";
        if (majorVersion > 4) {
            bubbleVersion = "2";
        }

        // Unlike checkUserGameNotice, this request also turns off error toasts, so errors reach only
        // the callback.
        BubbleVersionRequest request = new BubbleVersionRequest(context, bubbleVersion);
        // The reply is parsed as a BubbleResponse, the same type requestBubbleById uses, so
        // callers can share their handling.
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {

                if (callback != null) {
                    BubbleResponse bubbleResponse = new BubbleResponse(response);
                    if (1 == bubbleResponse.getState()) {
                        callback.onAuthResult(bubbleResponse);
                    } else {
                        callback.onError(bubbleResponse.getCode(), bubbleResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }


    /**
     * Unlike requestBubble, this method has no null-context check; the context goes straight into
     * the request. The bubbleId selects which bubble the server returns.
     */
    public void requestBubbleById(Context context, String bubbleId, final AuthCallback callback) {
        BubbleByIdRequest request = new BubbleByIdRequest(context, bubbleId);
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    BubbleResponse bubbleResponse = new BubbleResponse(response);
                    if (1 == bubbleResponse.getState()) {
                        callback.onAuthResult(bubbleResponse);
                    } else {
                        callback.onError(bubbleResponse.getCode(), bubbleResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }

    /**
     * Each private fetch reports success only for state 1, and its result type must match the cast
     * in requestUnreadCount.
     */
    private void fetchSdkUnreadInfo(Context context, final AuthCallback callback) {
        SdkUnreadInfoRequest request = new SdkUnreadInfoRequest(context);
        // The reply is parsed as a FloatBallResponse, which is the type the version-below-4 branch
        // casts to.
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    FloatBallResponse floatBallResponse = new FloatBallResponse(response);
                    if (1 == floatBallResponse.getState()) {
                        callback.onAuthResult(floatBallResponse);
                    } else {
                        callback.onError(floatBallResponse.getCode(), floatBallResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }

    /**
     * The isGetBubble value is passed through to SdkRedDotRequest unchanged. The only caller shown
     * sends "0".
     */
    private void fetchSdkRedDot(Context context, String isGetBubble, final AuthCallback callback) {
        SdkRedDotRequest request = new SdkRedDotRequest(context, isGetBubble);
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    // The reply is parsed as an UnreadCountResponse, which is what the version-4
                    // branch casts to.
                    UnreadCountResponse unReadCountResponse = new UnreadCountResponse(response);
                    if (1 == unReadCountResponse.getState()) {
                        callback.onAuthResult(unReadCountResponse);
                    } else {
                        callback.onError(unReadCountResponse.getCode(), unReadCountResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }

    /**
     * Used only for major versions above 4. The reply is parsed as a MessageCountResponse and
     * reported through its total count.
     */
    private void fetchRedDot(Context context, final AuthCallback callback) {
        RedDotRequest request = new RedDotRequest(context);
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    MessageCountResponse messageCountResponse = new MessageCountResponse(response);
                    if (1 == messageCountResponse.getState()) {
                        callback.onAuthResult(messageCountResponse);
                    } else {
                        callback.onError(messageCountResponse.getCode(), messageCountResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }


    /**
     * Marks the bubble with bubbleId as read on the server. On state 1 the callback gets a
     * NoDataResponse, so success itself is the whole result.
     */
    public void setUserBubbleRead(Context context, String bubbleId, final AuthCallback callback) {
        BubbleReadRequest request = new BubbleReadRequest(context, bubbleId);
        final HttpRequest httpRequest = new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    NoDataResponse noDataResponse = new NoDataResponse(response);
                    if (1 == noDataResponse.getState()) {
                        callback.onAuthResult(noDataResponse);
                    } else {
                        callback.onError(noDataResponse.getCode(), noDataResponse.getMsg());
                    }
                }
            }
        }).setShowLoading(false)
                .setToastEnabled(false);
        httpRequest.execute();
    }
}
