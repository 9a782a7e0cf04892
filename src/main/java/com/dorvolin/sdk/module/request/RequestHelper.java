/*
 * Sends live-room requests (pull-flow info, the live notice and a group user-time report), each
 * through HttpRequest with toasts and the loading indicator turned off. Each response body is
 * parsed into its own response type. State 1 goes to AuthCallback.onAuthResult, and any other
 * state goes to onError with the parsed code and message. With a null callback the body is not
 * parsed at all.
 */
package com.dorvolin.sdk.module.request;

import android.content.Context;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.AckResponse;
import com.dorvolin.sdk.api.response.AnchorInfo;
import com.dorvolin.sdk.api.response.LiveInfoResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.net.request.GroupRequest;
import com.dorvolin.sdk.net.request.LiveNoticeRequest;
import com.dorvolin.sdk.net.request.PullFlowInfoRequest;

/**
 * Process-wide singleton that issues the SDK's live-room HTTP requests; it holds no state of
 * its own.
 */
public class RequestHelper {
  private static volatile RequestHelper instance;

  private RequestHelper() {

  }

  /**
   * Double-checked locking: the volatile field lets later calls skip the lock, and the second null
   * check stops two threads that both saw null from creating two instances.
   */
  public static RequestHelper getInstance() {
    if (instance == null) {
      synchronized (RequestHelper.class) {
        if (instance == null) {
          instance = new RequestHelper();
        }
      }
    }
    return instance;
  }

  /**
   * sdkAppId goes into PullFlowInfoRequest as given, and onAuthResult receives the parsed
   * LiveInfoResponse.
   */
  public void requestPullFlowInfo(Context context, String sdkAppId, final AuthCallback authCallback) {
    PullFlowInfoRequest request = new PullFlowInfoRequest(context, sdkAppId);

    new HttpRequest(context, request, new ResponseCallback() {
      @Override
      public void onResponse(String responseBody) {
        // For example, a body whose state is 0 reaches onError with that body's code and msg; only
        // an exact 1 counts as success.
        if (authCallback != null) {
          LiveInfoResponse response = new LiveInfoResponse(responseBody);
          if (1 == response.getState()) {
            authCallback.onAuthResult(response);
          } else {
            authCallback.onError(response.getCode(), response.getMsg());
          }
        }
      }
    }).setToastEnabled(false).setShowLoading(false).execute();
  }

  /**
   * Same success rule as requestPullFlowInfo (state 1), but the body is parsed as AnchorInfo.
   */
  public void requestLiveNotice(Context context, final AuthCallback authCallback) {
    LiveNoticeRequest request = new LiveNoticeRequest(context);

    new HttpRequest(context, request, new ResponseCallback() {
      @Override
      public void onResponse(String responseBody) {
        if (authCallback != null) {
          AnchorInfo response = new AnchorInfo(responseBody);
          if (1 == response.getState()) {
            authCallback.onAuthResult(response);
          } else {
            authCallback.onError(response.getCode(), response.getMsg());
          }
        }
      }
    }).setToastEnabled(false).setShowLoading(false).execute();
  }
  /**
   * Same success rule (state 1); the body is parsed as AckResponse, so callers should only rely
   * on state, code and msg.
   */
  public void reportGroupUserTime(Context context, String groupId, final AuthCallback authCallback) {
    GroupRequest request = new GroupRequest(context, groupId);

    new HttpRequest(context, request, new ResponseCallback() {
      @Override
      public void onResponse(String responseBody) {
        if (authCallback != null) {
          AckResponse response = new AckResponse(responseBody);
          if (1 == response.getState()) {
            authCallback.onAuthResult(response);
          } else {
            authCallback.onError(response.getCode(), response.getMsg());
          }
        }
      }
    }).setToastEnabled(false).setShowLoading(false).execute();
  }
}
