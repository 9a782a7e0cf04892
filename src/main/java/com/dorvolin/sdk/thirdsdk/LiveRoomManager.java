/*
 * Runs the in-game live stream entry as a process-wide singleton. initSdk enables it from
 * SswlConfigLoader.initIm and sets up AudienceManager. onEnterGame then checks for an announced
 * show and starts polling the stream info every minute. When a stream is live, its pull URL is
 * either used directly or, for third-party streams, loaded in a hidden WebView until a request to
 * an .flv address appears; after that the room is entered or a floating live icon is shown.
 * Entering the room stops polling and starts a heartbeat. Quitting stops the heartbeat and
 * restarts polling, and onDestroy tears everything down.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dorvolin.live.entrance.AudienceManager;
import com.dorvolin.live.entrance.OnEnterLiveRoomListener;
import com.dorvolin.live.impl.AudienceManagerImpl;
import com.dorvolin.live.lifecycle.LiveLifecycleCallback;
import com.dorvolin.live.module.im.IMSdkListener;
import com.dorvolin.live.widget.popupwindow.LiveIconPopupWindow;
import com.dorvolin.sdk.api.response.AnchorInfo;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LiveInfoResponse;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.request.RequestHelper;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.RoleEventUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间管理框架
 */
public class LiveRoomManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile LiveRoomManager instance;

    /**
     * Status value meaning an active show or announcement; any other status is treated as not
     * live.
     */
    private static final int STATE_ENABLED = 1;
    private static final int STATE_DISABLED = 0;
    /**
     * Must be set before initSdk, which passes it to AudienceManager. It is also sent as a string
     * in every stream-info request.
     */
    public static int liveAppId;

    /**
     * Only ever holds an .flv address, because setLiveInfo ignores other URLs and the WebView
     * resolver writes only URLs that pass isFlvUrl.
     */
    private String liveUrl;
    private int audienceNum;
    private String userId;
    private String userSig;
    private String groupId;
    private String liveNotice;
    /**
     * Pull URL of the last WebView resolve, which lets resolveLiveUrl skip a new resolve when a
     * poll returns the same URL again.
     */
    private String lastRequestUrl;

    /**
     * Passed to LiveIconPopupWindow.showAtLocation when the icon is created; setConfig replaces
     * the default of 0.3.
     */
    private double iconAnchorRatio = 0.3;

    /**
     * Set by initSdk; every public entry point and most helpers return early while it is false.
     */
    private boolean enabled;

    private Timer pollTimer;
    private TimerTask pollTask;

    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;
    private Handler handler;
    /**
     * True after the user left a room whose show goes on; a live poll then shows the icon instead
     * of entering the room again automatically.
     */
    private boolean exitedRoom;
    /**
     * Counts WebView resolve retries. A retry is queued while the count is at most 8, so with no
     * .flv found the URL is loaded at most ten times, five seconds apart: the first call at 0,
     * then retries at counts 1 to 9, and at 9 the count resets to 0 without queuing another.
     */
    private int retryCount;
    private Runnable retryTask;
    private WebView webView;
    private LiveIconPopupWindow liveIconPopup;
    /**
     * Mirrors the last showLiveIcon argument. While it is true, a "not live" poll leaves the icon
     * and notice in place.
     */
    private boolean noticeShown;
    private Application application;
    private LiveInfoResponse liveInfo;
    /**
     * Created by the first startPolling and reused afterwards; enterLiveRoom forwards all room
     * callbacks to it.
     */
    private OnEnterLiveRoomListener enterRoomListener;
    private ActivityLifecycleTracker.ForegroundListener foregroundListener;

    private LiveRoomManager() {

    }

    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initSdk(final Application application) {
        // A main-thread handler, created even when disabled. It times resolve retries and the
        // polling restart, and carries WebView work posted from the request thread.
        enabled = SswlConfigLoader.initIm(application);
        handler = new Handler(Looper.getMainLooper());
        if (enabled) {
            // All IM callbacks are empty, so connection, login, group and message events have no
            // effect here.
            AudienceManager.getInstance().initOnApplication(application, liveAppId, new IMSdkListener() {
                @Override
                public void onConnecting() {

                }

                @Override
                public void onConnectSuccess() {

                }

                @Override
                public void onConnectFailed(int code, String msg) {

                }

                @Override
                public void onKickedOffline() {

                }

                @Override
                public void onLoginFailed(int code, String msg) {

                }

                @Override
                public void onJoinGroupSuccess(String groupID) {

                }

                @Override
                public void onJoinGroupFailed(int code, String msg) {

                }

                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {

                }

                @Override
                public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {

                }

                @Override
                public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {

                }

                @Override
                public void onGroupDismissed(String groupID) {

                }

                @Override
                public void onQuitGroupSuccess() {

                }

                @Override
                public void onUserSigExpired() {

                }

                @Override
                public void onMemberInfoChanged(String groupID, V2TIMGroupMemberInfo member) {

                }

                @Override
                public void onGroupInfoChanged(String groupID) {

                }

                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {

                }

                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {

                }

                @Override
                public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {

                }

                @Override
                public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {

                }
            });
        }
    }

    /**
     * Affects only icons created after the call; an icon already showing keeps its place.
     */
    public void setConfig(double iconAnchorRatio) {
        this.iconAnchorRatio = iconAnchorRatio;
    }

    public void onEnterGame(final Activity activity) {
        // Needs both the config switch from initSdk and the per-user switch in SpUtil. Each call
        // registers a new foreground listener, and only the latest is kept in the field for
        // onDestroy to remove.
        if (enabled && SpUtil.isLiveEnabled(activity)) {
            checkLiveNotice(activity);
            startPolling(activity.getApplication());

            // Pauses playback when the app goes to the background and resumes it on return.
            foregroundListener = new ActivityLifecycleTracker.ForegroundListener() {
                @Override
                public void onForeground() {
                    AudienceManager.getInstance().resumePlay();
                }

                @Override
                public void onBackground() {
                    AudienceManager.getInstance().pausePlay();
                }
            };
            ActivityLifecycleTracker.addListener(foregroundListener);
        }
    }

    private void checkLiveNotice(final Activity activity) {
        //提前检查直播间状态 展示直播入口
        RequestHelper.getInstance().requestLiveNotice(activity, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                // The cast assumes requestLiveNotice always answers with an AnchorInfo.
                AnchorInfo anchorInfo = (AnchorInfo) baseResponse;
                // Only an active announcement shows the pre-notice; other status values and errors
                // leave the screen unchanged.
                if (anchorInfo.getStatus() == STATE_ENABLED) {
                    showPreNotice(activity, anchorInfo.getAnchorName(), anchorInfo.getAnchorAvatar(), anchorInfo.getAirtime());
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    private void startPolling(final Application application) {
        // Kept for fetchLiveInfo, startHeartbeat and the restart after quitting, which have no
        // Application argument of their own.
        this.application = application;

        if (enabled) {
            // A cancelled Timer cannot be scheduled again, so any old one is cancelled and a new
            // one built; this also stops two polls from running side by side.
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }

            if (enterRoomListener == null) {
                enterRoomListener = new OnEnterLiveRoomListener() {

                    @Override
                    public void onEnterSuccess() {
                        // Polling pauses while the user is in the room and is restarted only
                        // through onQuitSuccess.
                        if (pollTimer != null) {
                            pollTimer.cancel();
                        }
                        exitedRoom = false;
                        startHeartbeat();
                    }

                    @Override
                    public void onEnterFail(int code, String error) {
                        ToastUtils.showToast("进入直播间失败： code =" + code + ", error = " + error);
                    }

                    @Override
                    public void onQuitSuccess(boolean isLiveFinish) {
                        // While PageContainerActivity.isRelogin is set the quit is ignored: the
                        // heartbeat keeps running and polling is not restarted.
                        if (!PageContainerActivity.isRelogin) {
                            stopHeartbeat();
                            long delay = 0;
                            if (isLiveFinish) {
                                ToastUtils.showToast("直播结束咯，谢谢您的观看~");
                                LiveRoomManager.getInstance().hideLiveIcon(true);
                                // After the show ends the icon is released and polling resumes
                                // only after 60 * 1000 = 60000 ms; a manual exit restarts it with
                                // zero delay.
                                delay = 60 * 1000;
                            } else {
                                // Makes the next live poll show the icon instead of entering the
                                // room again.
                                exitedRoom = true;
                                ToastUtils.showToast("您已成功退出直播间，可以点击左上角直播图标再次进入哦~");
                            }
                            if (handler == null) {
                                handler = new Handler(Looper.getMainLooper());
                            }

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startPolling(LiveRoomManager.this.application);
                                }
                            }, delay);
                        }
                    }

                    @Override
                    public void onRefreshPlay() {
                        // Fetches fresh info with refreshPlay true, so a live result refreshes the
                        // player instead of entering the room.
                        fetchLiveInfo(true);
                    }
                };
            }

            // A daemon timer, so it does not keep the process alive; the first poll runs at once,
            // then every 60000 ms.
            pollTimer = new Timer(true);
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    fetchLiveInfo(false);
                }
            };
            pollTimer.schedule(pollTask, 0, 60 * 1000);
        }
    }

    private void fetchLiveInfo(final boolean refreshPlay) {
        RequestHelper.getInstance().requestPullFlowInfo(application, String.valueOf(liveAppId), new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                // The cast assumes requestPullFlowInfo always answers with a LiveInfoResponse.
                liveInfo = (LiveInfoResponse) baseResponse;
                if (liveInfo.getStatus() == STATE_ENABLED) {
                    String pullUrl = liveInfo.getPullUrl();
                    int audienceNum = liveInfo.getAudienceNum();
                    String userId = liveInfo.getUserId();
                    String userSig = liveInfo.getUserSig();
                    String groupId = liveInfo.getGroupId();
                    String liveNotice = liveInfo.getLiveNotice();
                    boolean isThird = liveInfo.isThird();
                    String ua = liveInfo.getUa();
                    // The room data is stored first; the pull URL replaces liveUrl only when it
                    // already is an .flv address.
                    setLiveInfo(pullUrl, audienceNum, userId, userSig, groupId, liveNotice);
                    // For third-party streams the pull URL is loaded in a WebView to find the .flv
                    // request it makes; otherwise the stored liveUrl is used directly.
                    if (isThird) {
                        resolveLiveUrl(pullUrl, ua, refreshPlay);
                    } else {
                        onLiveUrlReady(refreshPlay);
                    }
                } else {
                    //直播结束
                    if (!noticeShown) {
                        // Not live: the icon and notice are cleared and exitedRoom is reset. This
                        // is skipped while noticeShown is set by a dismissed pre-notice, so that
                        // icon stays.
                        hideLiveIcon(true);
                        dismissNotice();
                        exitedRoom = false;
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    private void resolveLiveUrl(final String flvUrl, final String userAgent, final boolean refreshPlay) {
        Logger.info("开始获取：重试次数 = " + retryCount);

        // Skips the WebView when nothing new needs resolving: this is not a refresh, the URL is
        // empty or equal to the last one, and an .flv address is already known. For example, the
        // same URL on the next 60-second poll goes straight to onLiveUrlReady.
        if (!refreshPlay && (TextUtils.isEmpty(flvUrl) || flvUrl.equals(lastRequestUrl)) && isFlvUrl(liveUrl)) {
            onLiveUrlReady(refreshPlay);
            return;
        }
        // Recorded before loading, so later polls with this URL are skipped once an .flv address
        // is known.
        lastRequestUrl = flvUrl;
        try {
            // At most one retry is pending at a time; each call replaces the previous one.
            if (retryTask != null) {
                handler.removeCallbacks(retryTask);
            }
            retryTask = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    resolveLiveUrl(flvUrl, userAgent, refreshPlay);
                }
            };
            if (retryCount <= 8) {
                handler.postDelayed(retryTask, 5 * 1000);
            } else {
                retryCount = 0;
            }
            // Without a current activity nothing is loaded in this attempt, but the retry queued
            // above still runs.
            Activity curActivity = LiveLifecycleCallback.getCurActivity();
            if (curActivity != null) {
                // Uses the Application as the WebView context, so the view does not keep the
                // activity alive; the WebView of the previous attempt is destroyed first.
                if (webView != null) {
                    webView.destroy();
                }
                webView = new WebView(curActivity.getApplication());
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setAppCacheMaxSize(Long.MAX_VALUE);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setAppCacheEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setAllowContentAccess(true);
                settings.setDatabaseEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setLoadsImagesAutomatically(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Nullable
                    @Override
                    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                        // Every request the page makes passes here, on a thread other than the
                        // main one. Once an .flv request appears, its URL becomes liveUrl, the
                        // pending retry is cancelled and the count is reset.
                        String url = request.getUrl().toString();
                        Logger.info("中间链接：" + request.getUrl().toString());
                        if (isFlvUrl(url)) {
                            Logger.e("-------------------->最后链接： " + request.getUrl().toString());
                            liveUrl = url;
                            handler.removeCallbacks(retryTask);
                            retryTask = null;
                            retryCount = 0;
                            // The WebView and the player are used on the main thread, so the
                            // follow-up work is posted to handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    clearWebView(view);
                                    onLiveUrlReady(refreshPlay);
                                }
                            });
                        }
                        // Requests are never blocked; the page keeps loading normally.
                        return super.shouldInterceptRequest(view, request);
                    }
                });
                // The user agent from the server response is used when present; otherwise the
                // WebView keeps its default.
                if (!TextUtils.isEmpty(userAgent)) {
                    webView.getSettings().setUserAgentString(userAgent);
                }
                webView.loadUrl(flvUrl);
            }
        } catch (Throwable e) {
            Logger.e("获取真实直播地址异常");
            e.printStackTrace();
        }
    }

    /**
     * A refresh goes straight to the player. Otherwise, after a manual exit only the icon is
     * shown; if not, the room is entered in the active activity.
     */
    private void onLiveUrlReady(boolean refreshPlay) {
        if (refreshPlay) {
            AudienceManager.getInstance().refreshPlay(liveUrl, true);
        } else {
            if (exitedRoom) {
                showLiveIcon(false);
                dismissPreNotice();
            } else {
                enterRoom(ActivityLifecycleTracker.getActiveActivity());
            }
        }
    }

    private void clearWebView(WebView webView) {
        // Loading a blank page stops the resolved page from making more requests; the WebView
        // itself is destroyed by the next resolve or by onDestroy.
        webView.loadUrl("about:blank");
    }

    private void startHeartbeat() {
        if (enabled) {
            // Cancels any running heartbeat first, so entering the room again never leaves two
            // timers.
            stopHeartbeat();

            heartbeatTimer = new Timer(true);
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    // Sends the groupId stored at that moment, with no callback.
                    RequestHelper.getInstance().reportGroupUserTime(application, groupId, null);
                }
            };
            // The interval from SpUtil is in minutes, e.g. 2 gives 2 * 1000 * 60 = 120000 ms; the
            // first report is sent at once.
            heartbeatTimer.schedule(heartbeatTask, 0, SpUtil.getLiveHeartbeatInterval(application) * 1000 * 60);
        }
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void showPreNotice(Activity activity, String anchorName, String avatarUrl, String airTime) {
        if (enabled) {
            // The icon is hidden while the pre-notice shows. Dismissing the notice shows the icon
            // again with noticeShown set.
            hideLiveIcon(false);
            AudienceManager.getInstance().showLivePreNotice(activity, anchorName, avatarUrl, airTime, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showLiveIcon(true);
                }
            });
        }
    }

    private void enterRoom(Activity activity) {
        if (enabled) {
            dismissPreNotice();
            hideLiveIcon(false);
            enterLiveRoom(activity, liveUrl, audienceNum, userId, userSig, groupId, liveNotice);
        }
    }

    private void dismissNotice() {
        if (enabled) {
            AudienceManager.getInstance().dismissLiveNotice();
        }
    }

    private void dismissPreNotice() {
        if (enabled) {
            AudienceManager.getInstance().dismissLivePreNotice();
        }
    }

    private void enterLiveRoom(Activity activity, String liveUrl, int audienceNum, String userId, String userSig, String groupId, String liveNotice) {
        if (enabled) {
            RoleInfo roleInfo = RoleEventUtils.getCurrentRole();
            if (roleInfo != null) {
                roleInfo.getServerName();
            }
            if (roleInfo != null) {
                roleInfo.getRoleName();
            }
            // Each callback goes to the shared enterRoomListener, which drives the heartbeat,
            // polling and toasts; if startPolling never created it, the events are dropped.
            AudienceManager.getInstance().enterLiveRoom(activity, liveUrl, audienceNum, userId, userSig, groupId, liveNotice, new OnEnterLiveRoomListener() {
                @Override
                public void onEnterSuccess() {
                    if (enterRoomListener != null) {
                        enterRoomListener.onEnterSuccess();
                    }
                }

                @Override
                public void onEnterFail(int code, String message) {
                    if (enterRoomListener != null) {
                        enterRoomListener.onEnterFail(code, message);
                    }
                }

                @Override
                public void onQuitSuccess(boolean isLiveFinish) {
                    if (enterRoomListener != null) {
                        enterRoomListener.onQuitSuccess(isLiveFinish);
                    }
                }

                @Override
                public void onRefreshPlay() {
                    if (enterRoomListener != null) {
                        enterRoomListener.onRefreshPlay();
                    }
                }
            });
        }
    }

    private void showLiveIcon(boolean autoEnter) {
        // noticeShown changes even when no icon is created, e.g. while disabled or when one is
        // already showing.
        noticeShown = autoEnter;
        if (enabled) {
            // An icon already showing is left alone, so repeated calls do not stack popups.
            if (liveIconPopup == null || !liveIconPopup.isShowing()) {
                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                if (activity != null) {
                    Logger.info("显示正在直播图标");
                    liveIconPopup = new LiveIconPopupWindow(activity, new LiveIconPopupWindow.OnClickListener() {
                        @Override
                        public void onIconClick() {

                            // With a known stream URL a tap enters the room directly; without one
                            // it asks for the announcement again.
                            if (!TextUtils.isEmpty(liveUrl)) {
                                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                                enterLiveRoom(activity, liveUrl, audienceNum, userId, userSig, groupId, liveNotice);
                                hideLiveIcon(false);
                            } else {
                                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                                if (activity != null) {
                                    checkLiveNotice(activity);
                                }
                            }
                        }
                    });
                    // The icon is anchored to the activity's decor view.
                    liveIconPopup.showAtLocation(activity.getWindow().getDecorView(), iconAnchorRatio);
                } else {
                    Logger.warn("显示正在直播图标失败: act == null");
                }
            }
        }
    }

    private void setLiveInfo(String liveUrl, int audienceNum, String userId, String userSig, String groupId, String liveNotice) {
        // A non-.flv URL, including null, leaves the previous liveUrl in place, e.g. a third-party
        // pull URL waits for the WebView resolver.
        if (isFlvUrl(liveUrl)) {
            this.liveUrl = liveUrl;
        }
        this.audienceNum = audienceNum;
        this.userId = userId;
        this.userSig = userSig;
        this.groupId = groupId;
        this.liveNotice = liveNotice;
    }

    private void hideLiveIcon(boolean release) {
        if (enabled) {
            // With release false the dismissed popup stays referenced; showLiveIcon builds a new
            // one anyway, since it is no longer showing.
            if (liveIconPopup != null && liveIconPopup.isShowing()) {
                liveIconPopup.dismiss();
                if (release) {
                    liveIconPopup = null;
                }
            }
        }
    }

    private void releaseLiveRes() {
        if (enabled) {
            AudienceManagerImpl.getInstance().destroyAndReleaseRes(false);
        }
    }

    public void onDestroy() {
        dismissNotice();
        hideLiveIcon(true);
        releaseLiveRes();
        stopHeartbeat();
        lastRequestUrl = null;
        // Clears the room fields, but liveUrl keeps its value because null does not pass isFlvUrl.
        setLiveInfo(null, 0, null, null, null, null);
        if (foregroundListener != null) {
            ActivityLifecycleTracker.removeListener(foregroundListener);
            foregroundListener = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Drops a pending resolve retry, room entry or restart of polling and the page still
        // resolving; onEnterGame starts polling again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Resets the retry count so the next resolve after onEnterGame starts from zero.
        retryCount = 0;
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRoleInfo(String serverName, String serverId, String roleName, String roleId) {
        if (enabled) {
            AudienceManager.getInstance().setRoleInfo(roleId, roleName, serverId, serverName);
        }
    }

    private boolean isFlvUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            // Accepts a URL ending in .flv or containing .flv followed by a query, e.g.
            // "live.flv?t=1"; the check is case-sensitive, so "live.FLV" is rejected.
            if (url.endsWith(".flv") || url.contains(".flv?")) {
                ret = true;
            }
        }
        return ret;
    }
}
