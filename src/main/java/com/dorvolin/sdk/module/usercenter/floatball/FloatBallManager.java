/*
 * Shows a draggable floating ball as an extra window on the current activity, together with an
 * optional text-and-icon bubble, an animated finger hint and a content panel that opens when the
 * ball is tapped. show() first tears down earlier state through release(), then captures the
 * active activity, inflates the ball, sizes and places it from the decor view's visible rect and
 * the saved position, adds it and installs the touch handling. A main-thread Handler runs the
 * delayed collapse to the edge, the bubble display and the bubble dismissal, while a daemon Timer
 * fires the next bubble request after a given number of minutes. floatParams, sideMode and the
 * screen size are shared by the bubble, finger, drag and animation code. Opening the panel removes
 * the ball and pauses the bubble polling until onContentDismiss adds the ball back and refreshes
 * the unread count.
 */
package com.dorvolin.sdk.module.usercenter.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.BubbleResponse;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.ResponseCallback;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.jsinteraction.JsInteraction;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.usercenter.UserCenterManager;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.EnvChecker;
import com.dorvolin.sdk.util.KeyboardWatcher;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginStateManager;
import com.dorvolin.sdk.util.SdkVersion;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SmsCountDownTimer;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.widget.dialog.ProtocolDialog;
import com.dorvolin.sdk.widget.dialog.SswlPopupWindow;
import com.dorvolin.sdk.widget.x5.WebViewManager;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球管理类
 */

public class FloatBallManager {

    /**
     * Fraction of the free length along the docked edge used by setDefaultPosition; with maxY 2205
     * and 0.3 the ball starts at y 661. It is static, so it carries over to later show calls.
     */
    private static float mRate = 0.3f;  // 默认位置百分比
    /**
     * Volatile, so the instance created inside the double-checked lock in getInstance is fully
     * visible to threads that read it without locking.
     */
    private static volatile FloatBallManager instance = null;
    /**
     * Reset to true by each show and overwritten by the page's close callback in showWebView;
     * onContentDismiss adds the ball back only while it is true.
     */
    private boolean canShowAfterClose = true;    // 浮窗关闭后是否重新显示悬浮球
    /**
     * Set by show; most methods call activityRef.get() without a null check on the reference
     * itself, so show must have run before them.
     */
    private WeakReference<Activity> activityRef;
    // 横屏时浮窗从左侧弹出
    private boolean leftSide = true;
    /**
     * Width and height of the activity's visible decor rect in pixels, filled by initFloatParams;
     * they bound dragging, edge snapping, collapse targets and the panel size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Root of the ball layout; it is added to and removed from the WindowManager directly, so it
     * is inflated without a parent.
     */
    private ViewGroup floatView;
    /**
     * Edge the ball is currently docked to, which starts from location but can change through the
     * saved position or a drag; it picks the axis and direction of every animation and the
     * placement of the bubble and the finger.
     */
    private int sideMode = LEFT;
    /**
     * Window params of the ball; touch handling and the animators change x and y in place and then
     * push them through updateViewLayout.
     */
    private WindowManager.LayoutParams floatParams;
    /**
     * The WindowManager of the activity captured in show; it is null before show and after
     * release, and several methods return early on null.
     */
    private WindowManager mWindowManager;
    /* 悬浮球logo */
    private ImageView logoView, redPointView;
    private int statusBarHeight;
    /**
     * Created in initHandlerAndTouch on the thread that calls show and cleared in release; while
     * null, showBubble only caches its arguments.
     */
    private Handler mHandler;
    // 悬浮球是否已缩到边缘
    private boolean animatingToEdge = false;

    /**
     * Collapses the ball to the edge, but only while neither the finger hint nor the bubble is
     * attached.
     */
    private Runnable hideRunnable;
    // 悬浮球停靠的边
    private static int location = FloatBallManager.LEFT;
    // 是否适配手机刘海屏
    private static boolean cutoutAdapted = false;
    /**
     * Application context used for position storage, logging and version lookup.
     */
    private Application application;
    /**
     * Maximum characters per bubble line that bindTipContent measures to fix the bubble text
     * width.
     */
    private static final int TIP_MAX_CHARS = 12;

    /**
     * Remote image for the ball; it is read only in initFloatView, so it must be set before show.
     */
    private String logoUrl;
    /**
     * False from ACTION_DOWN to ACTION_UP; the expand animation started on touch down opens the
     * panel at its end only if the finger has already lifted.
     */
    private boolean touchReleased;
    /**
     * Set on ACTION_DOWN: true when the ball was not collapsed, so ACTION_UP of a tap opens the
     * panel directly; false when the tap first has to expand the ball.
     */
    private boolean showContentOnClick;

    /**
     * Last count passed to updateRedPoint.
     */
    private int unreadCount;  // 未读消息数目

    /**
     * When true, a non-showing bubble status can show the finger hint, and the first touch on the
     * ball is saved through SpUtil so the hint stays off afterwards.
     */
    private boolean autoBubble = false;

    /**
     * Daemon timer that fires one bubble request; scheduleBubble replaces it and release cancels
     * it.
     */
    private Timer bubbleTimer;
    private TimerTask bubbleTask;

    /**
     * Hint image reused across shows; only its params are rebuilt.
     */
    private ImageView fingerView;
    private WindowManager.LayoutParams fingerParams;

    /**
     * Rebuilt by every layoutTip call and cleared when the bubble is removed.
     */
    private WindowManager.LayoutParams tipParams;

    private ImageView tipLogoView;

    /**
     * Bubble layout; it is nulled after removal, so the next showBubbleView inflates a fresh one.
     */
    private LinearLayout tipView;

    private TextView tipTextView;


    /**
     * Once true, showFinger does nothing until release sets it back to false; removing the bubble
     * also sets it.
     */
    private boolean clicked = false;  // 悬浮球或气泡是否被点击过

    /**
     * Posted one second after the ball expands, to show the bubble text.
     */
    private Runnable bubbleRetryRunnable;
    /**
     * Delayed task posted by showBubble; it is kept so release can cancel it.
     */
    private Runnable bubbleRunnable;
    /**
     * Auto-dismiss task for the current bubble; it is cancelled when the bubble or the ball is
     * touched.
     */
    private Runnable tipDismissRunnable;

    private SmsCountDownTimer config;

    /**
     * Looping finger animation; hideFinger cancels it before removing the view.
     */
    private AnimatorSet fingerAnimator;
    /**
     * Bubble content cached by showBubble only when a click JSON is supplied; bubbleJson is
     * cleared after the panel opens or when the bubble times out, and an empty bubbleJson stops
     * showBubbleView.
     */
    private String bubbleText, bubbleIconUrl, bubbleJson;
    /**
     * Written on the main thread by openContent and onContentDismiss and read in a loop on the
     * Timer thread, so it is volatile.
     */
    private volatile boolean bubbleStopped = false;

    /**
     * Edge identifiers shared by location, sideMode and every switch in this class.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    /**
     * Non-null while the dialog panel is open; showBubbleView skips the bubble during that time.
     */
    private ProtocolDialog contentFragment;

    // 悬浮窗内容的WebView
    private WebkitWebView webView;
    /**
     * Popup holding the WebView panel for major versions up to 4.
     */
    private SswlPopupWindow dialog;

    /**
     * Private so getInstance is the only way to get the shared instance.
     */
    private FloatBallManager() {
    }

    /**
     * Lazily creates a single instance under a class lock; the second null check stops two threads
     * that both passed the first check from creating two instances.
     */
    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes static fields that are read at the next show (sideMode = location,
     * setDefaultPosition) and by drag snapping, which keeps the ball on the axis of the configured
     * edge.
     */
    public void setPosition(int sideMode, float rate) {
        location = sideMode;
        mRate = rate;
    }

    /**
     * Read by showBubble and by the ACTION_DOWN handling, so it can change between shows.
     */
    public void setAutoBubble(boolean autoBubble) {
        this.autoBubble = autoBubble;
    }

    /**
     * Assigns the static field read when window params are built, so it affects only windows
     * created after the call.
     */
    public void setCutoutAdapted(boolean cutoutAdapted) {
        Logger.d("setGameAdapteCutout ：" + cutoutAdapted);
        this.cutoutAdapted = cutoutAdapted;
    }

    /**
     * Used only when the ball is inflated, so a change shows up at the next show.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isCutoutAdapted() {
        return cutoutAdapted;
    }

    /**
     * Rebuilds the ball from scratch: release removes any earlier windows, timers and tasks first,
     * so calling show twice leaves one ball.
     */
    public void show() {
        release();
        // Because release has already run, a missing active activity leaves no ball at all.
        Activity act = ActivityLifecycleTracker.getActiveActivity();
        if (act == null) {
            Logger.e("showUserCenter error : act == null || act.isFinishing()");
            return;
        }
        this.activityRef = new WeakReference<>(act);

        application = act.getApplication();

        // Clears a false value left by an earlier panel close, so the new ball returns after its
        // panel closes.
        canShowAfterClose = true;

        // Starting edge; initFloatParams may change it from the saved position.
        sideMode = location;

        try {
            // 加载自定义控件 添到WindowManager中
            initFloatView(act);

            // Must follow the application assignment, because the saved position is read through
            // application.
            initFloatParams(act);

            mWindowManager = act.getWindowManager();
            // The ball must be attached before initHandlerAndTouch posts the collapse task that
            // animates it.
            mWindowManager.addView(floatView, floatParams);
            Logger.d("显示悬浮窗：" + act);
            // Only this call creates mHandler, so bubble scheduling works only after a successful
            // show.
            initHandlerAndTouch();
            Log.i("bob", "初始化悬浮球监听");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.w("显示悬浮球异常:" + e.getMessage());
        }
    }

    /**
     * 显示中心发过来的气泡，并设置本地定时
     * @param status
     * @param text
     * @param image
     * @param minute
     * @param showDelayMinute
     * @param disappearSecond 气泡展示时长
     */
    public void showBubble(int status, String text, String image, int minute, int showDelayMinute, int disappearSecond, String bubClickJson) {

        // Content is cached only when a click JSON is present; a call without one keeps the
        // previously cached text, icon and JSON.
        if (!TextUtils.isEmpty(bubClickJson)) {
            bubbleText = text;
            bubbleIconUrl = image;
            bubbleJson = bubClickJson;
        }

        // Before show or after release there is no handler, so nothing is scheduled.
        if (mHandler == null) {
            return;
        }
        // Status 1 schedules a bubble; any other status can only lead to the finger hint.
        if (status == 1) {

            // Preloads the same URL that openContent builds while bubbleJson is set, so the panel
            // page for this bubble is already loading.
            if (!TextUtils.isEmpty(bubbleJson)) {
                String url = LoginStateManager.getInstance().getUserCenterUrl(activityRef.get());
                url += "&bubble_json=" + Uri.encode(bubbleJson);

                WebViewManager.preload(activityRef.get().getApplication(), url);
            }


            // When it fires: expands the ball from the edge, preloads the icon, shows the bubble
            // one second later and then schedules the next request with minute, even when no JSON
            // is cached.
            bubbleRunnable = new Runnable() {

                @Override
                public void run() {

                    if (!TextUtils.isEmpty(bubbleJson)) {
                        // Passing false only moves the ball out; it does not open the panel at the
                        // end.
                        animateFromEdge(floatView, false);

                        if (!TextUtils.isEmpty(bubbleIconUrl)) {
                            Glide.with(floatView.getContext()).load(bubbleIconUrl).preload();
                        }

                        //隔了1s才显示气泡
                        bubbleRetryRunnable = () -> showBubbleViewAfterDelay(disappearSecond);

                        mHandler.postDelayed(bubbleRetryRunnable, 1000);
                    }

                    // Keeps the polling cycle going; a minute of zero or less ends it inside
                    // scheduleBubble.
                    scheduleBubble(minute);
                }

                private void showBubbleViewAfterDelay(int second) {
                    showBubbleView(bubbleText, second);
                }

            };
            // Minutes become milliseconds, e.g. 2 gives 120000; the polling path passes 0, so the
            // task is posted at once.
            mHandler.postDelayed(bubbleRunnable, showDelayMinute * 60 * 1000);
        } else {
            // The hint shows only in auto-bubble mode, while no bubble is attached and while
            // SpUtil reports that the ball has never been touched.
            if (autoBubble && (tipView == null || tipView.getParent() == null) && !SpUtil.hasClickedFloatBall(ActivityLifecycleTracker.getActiveActivity())) {
                showFinger(true);
                return;
            }
        }
    }

    /**
     * 更新消息小红点的显示/隐藏
     * @param unreadCount ≤0 不显示
     */
    public void updateRedPoint(int unreadCount){
        Logger.i("bob","控制小红点的显示与隐藏");
        // The red-point view exists only after show, but the count is stored either way.
        if (redPointView != null) {
            if (unreadCount > 0) {
                Logger.i("bob","小红点的显示");
                redPointView.setVisibility(View.VISIBLE);
            } else {
                Logger.i("bob","小红点隐藏");
                redPointView.setVisibility(View.GONE);
            }
        }
        this.unreadCount = unreadCount;
    }


    /**
     * Adds the bubble window next to the ball. It returns when there is no WindowManager or
     * bubbleJson has been cleared, reuses an attached bubble view, rebinds and re-lays it out each
     * time, skips it while a panel is open and starts the dismiss timer only when the bubble is
     * newly added.
     */
    private void showBubbleView(String bubbleText, int second) {

        try {

            if (mWindowManager == null) {
                return;
            }
            if (TextUtils.isEmpty(bubbleJson)) {
                return;
            }


            Activity act = activityRef.get();

            // A null tipView means the bubble was removed or never shown, so the layout and its
            // child views are looked up again.
            if (tipView == null) {
                tipView = (LinearLayout) LayoutInflater
                        .from(act)
                        .inflate(ResourceUtils.getLayoutId(act, "com_dorvolin_floatball_tip"), null);

                tipTextView = tipView.findViewById(ResourceUtils.getViewId(act, "tv_describe"));

                tipLogoView = tipView.findViewById(ResourceUtils.getViewId(act, "iv_describe_logo"));
            }

            // 设置气泡内容
            bindTipContent(act, bubbleText, tipLogoView);
            // 设置气泡展示位置
            layoutTip();

            // While a panel is open the bubble is bound and laid out but not added; bubbleJson
            // stays set, so the panel still gets it if it was opened from this bubble.
            if ((dialog != null && dialog.isShowing()) || contentFragment != null) {
                Logger.e("当前在悬浮窗里面，不显示气泡");
                return;
            } else {
                // Only one bubble at a time; a second call while one is attached changes its
                // content but does not add it again or restart its timer.
                if (tipView.getParent() == null) {
                    mWindowManager.addView(tipView, tipParams);
                    // 设置气泡消失时间
                    setupTipDismiss(second);
                } else {
                    Logger.e("当前在显示气泡, 不再显示新气泡");
                }
            }

        } catch (Throwable t) {
            Logger.e("显示悬浮球提示文案异常");
            t.printStackTrace();
        }
    }

    /**
     * 定时请求气泡文案
     * @param minute
     */
    public void scheduleBubble(int minute) {
        // A zero or negative interval ends the polling cycle.
        if (minute <= 0) {
            return;
        }
        // Stops scheduling once the captured activity is gone or finishing.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Cancelling the old Timer drops its pending task, so only one request is ever queued.
        if (bubbleTimer != null && bubbleTask != null) {
            bubbleTimer.cancel();
        }
        // A cancelled Timer cannot be reused, so each schedule creates a new daemon one that will
        // not keep the process alive.
        bubbleTimer = new Timer(true);
        bubbleTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread: while a panel is open it sleeps one second at a time
                // until onContentDismiss clears the flag, so no request is made while the panel is
                // open.
                while (bubbleStopped) {
                    try {
                        Logger.d("气泡文案定时请求休眠一秒：" + Thread.currentThread().toString());
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                // Uses the activity captured at show, which may be null by the time the task runs.
                UserCenterManager.getInstance().requestBubble(activityRef.get(), new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse response) {
                        if (ActivityLifecycleTracker.getActiveActivity() == null) {
                            Logger.e("showBubble error : act == null || act.isFinishing()");
                            return;
                        }
                        // The cast assumes requestBubble always answers with a BubbleResponse.
                        // Any other response type throws here.
                        BubbleResponse bubbleResponse = (BubbleResponse) response;

                        // Only status 1 continues the cycle: showBubble with delay 0 posts
                        // bubbleRunnable at once, which shows the bubble and calls scheduleBubble
                        // again with the response's minute.
                        if (bubbleResponse.getStatus() == 1) {
                            getInstance().showBubble(
                                    bubbleResponse.getStatus(),
                                    bubbleResponse.getText(),
                                    bubbleResponse.getImage(),
                                    bubbleResponse.getMinute(),
                                    0,
                                    bubbleResponse.getDisappearSecond(),
                                    bubbleResponse.getBubbleJson());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("定时---气泡文案请求失败：" + msg);
                    }
                });
            }
        };
        // 在指定分钟数之后执行一次
        bubbleTimer.schedule(bubbleTask, minute * 60 * 1000);

    }

    /**
     * 设置气泡弹窗消失时间
     * 点击会提前消失
     * @param second
     */
    private void setupTipDismiss(int second) {

        // Tapping the bubble opens the panel before removing the bubble, so openContent still sees
        // bubbleJson and appends it to the URL; the pending auto-dismiss is then cancelled.
        tipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openContent();

                removeTip(false);

                // Collapses the ball one second after the bubble goes, as the collapse task
                // refuses to run while the bubble is attached.
                if (floatView.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(hideRunnable, 1000);
                }

                if (mHandler != null && tipDismissRunnable != null) {
                    mHandler.removeCallbacks(tipDismissRunnable);
                    tipDismissRunnable = null;
                }

            }
        });

        // The timeout path passes true, which clears bubbleJson, so a later tap on the ball opens
        // the panel without the bubble parameter.
        tipDismissRunnable = new Runnable() {

            @Override
            public void run() {

                Logger.d("定时器移除悬浮球的气泡图文弹窗");

                removeTip(true);
                if (floatView.getVisibility() == View.VISIBLE) {
                    mHandler.postDelayed(hideRunnable, 1000);
                }

            }
        };

        // Seconds to milliseconds, e.g. 5 gives 5000.
        mHandler.postDelayed(tipDismissRunnable, second * 1000);

    }

    /**
     * Detaches the bubble if attached and drops its view and params so the next bubble is inflated
     * fresh; it also marks the ball as clicked, which suppresses the finger hint until release.
     */
    private void removeTip(boolean isCountDown) {

        if (tipView != null && tipView.getParent() != null) {
            mWindowManager.removeView(tipView);

            clicked = true;
            tipView = null;
            tipParams = null;
        }
        // Only the timeout path forgets the bubble JSON; the tap path leaves it, since openContent
        // clears it itself.
        if (isCountDown) {
            bubbleJson = "";
        }

    }

    /**
     * 显示气泡内容
     * @param act
     * @param bubbleText
     * @param tipLogoView
     */
    private void bindTipContent(Activity act, String bubbleText, ImageView tipLogoView) {

        // Bubble and finger hint never show together: binding a bubble removes the hint.
        hideFinger();
        // 气泡图标
        if (!TextUtils.isEmpty(bubbleIconUrl)) {
            // The placeholder shows until the remote icon loads.
            tipLogoView.setVisibility(View.VISIBLE);
            Glide.with(act)
                    .load(bubbleIconUrl)
                    .placeholder(ResourceUtils.getDrawableId(act, "com_dorvolin_icon_notify"))
                    .into(tipLogoView);
        } else {
            tipLogoView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bubbleText)) {
            tipTextView.setVisibility(View.VISIBLE);

            // Bubble text is HTML; the parsed Spanned is what gets measured and finally shown.
            Spanned spanned = Html.fromHtml(bubbleText);

            // Single-line text longer than 12 characters gets a fixed width equal to the wider of
            // its first two 12-character chunks, so it wraps at about 12 characters per line; e.g.
            // 30 characters measures [0,12) and [12,24). Shorter text keeps its natural width.
            if (!spanned.toString().contains("\n")) {
                if (spanned.length() > TIP_MAX_CHARS) {

                    CharSequence subSequence = spanned.subSequence(0, TIP_MAX_CHARS);
                    tipTextView.setText(subSequence);
                    tipTextView.measure(0, 0);
                    int width = tipTextView.getMeasuredWidth();

                    if (spanned.length() >= TIP_MAX_CHARS * 2) {
                        CharSequence subSequence2 = spanned.subSequence(TIP_MAX_CHARS, TIP_MAX_CHARS * 2);

                        tipTextView.setText(subSequence2);

                        tipTextView.measure(0, 0);
                        int width2 = tipTextView.getMeasuredWidth();

                        width = Math.max(width, width2);
                    }
                    tipTextView.setWidth(width);
                }

            } else {
                // Multi-line text: only the first two lines are measured. Both within 12
                // characters fixes the width to the wider line; otherwise the first 12 characters
                // of the first over-long line set it. Trailing empty parts are dropped by split,
                // so "abc\n" yields one part and no width is set.
                String[] split = spanned.toString().split("\n");
                if (split.length >= 2) {
                    if ((split[0].length() <= TIP_MAX_CHARS) && (split[1].length() <= TIP_MAX_CHARS)) {
                        tipTextView.setText(split[0]);
                        tipTextView.measure(0, 0);
                        int measuredWidth1 = tipTextView.getMeasuredWidth();

                        tipTextView.setText(split[1]);
                        tipTextView.measure(0, 0);
                        int measuredWidth2 = tipTextView.getMeasuredWidth();

                        int max = Math.max(measuredWidth1, measuredWidth2);
                        tipTextView.setWidth(max);

                    } else if (split[0].length() > TIP_MAX_CHARS) {
                        tipTextView.setText(split[0].substring(0, TIP_MAX_CHARS));
                        tipTextView.measure(0, 0);
                        int measuredWidth1 = tipTextView.getMeasuredWidth();

                        tipTextView.setWidth(measuredWidth1);
                    } else if (split[1].length() > TIP_MAX_CHARS) {

                        tipTextView.setText(split[1].substring(0, TIP_MAX_CHARS));
                        tipTextView.measure(0, 0);
                        int measuredWidth2 = tipTextView.getMeasuredWidth();

                        tipTextView.setWidth(measuredWidth2);
                    }
                }
            }
            // The width measurements above replaced the text temporarily; the full parsed text is
            // set last.
            tipTextView.setText(spanned);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
    }

    // 显示气泡弹窗的范围
    private void layoutTip() {
        // Recomputed on every call from the current ball position and the bubble's new size.
        tipParams = new WindowManager.LayoutParams();
        // Same literal window type as the finger window.
        tipParams.type = 1998;
        tipParams.format = PixelFormat.RGBA_8888;
        tipParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Both branches let touches outside the bubble pass through and keep it from taking focus;
        // the cutout setting also lets the window extend past the screen limits.
        if (cutoutAdapted) {
            tipParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            tipParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // Measuring with unspecified size gives the natural size, which depends on the width
        // bindTipContent fixed, so binding must come first.
        tipView.measure(0, 0);
        tipParams.width = tipView.getMeasuredWidth();
        tipParams.height = tipView.getMeasuredHeight();
        switch (sideMode) {
            case LEFT:
                // Left edge: the bubble sits 10 dp right of the ball and is centered vertically; a
                // ball at y 300 with height 135 and a bubble of height 75 gives y 330.
                tipParams.x = floatParams.x + floatParams.width + DimenUtil.dip2px(activityRef.get(), 10);
                tipParams.y = floatParams.y + (floatParams.height - tipParams.height) / 2;

                break;
            case RIGHT:
                // Right edge: the bubble sits 10 dp left of the ball.
                tipParams.x = floatParams.x - tipParams.width - DimenUtil.dip2px(activityRef.get(), 10);
                tipParams.y = floatParams.y + (floatParams.height - tipParams.height) / 2;

                break;

            case TOP:
            case BOTTOM:
                // Top or bottom edge: the bubble goes right of the ball unless it would run off
                // screen, then left with no gap; with screen width 1080, bubble 400, ball x 700
                // and width 135, right is 835 ≥ 680, so x becomes 300.
                int right = floatParams.x + floatParams.width;
                // 如果靠激右边就在左边，否则在右边
                tipParams.x = right >= screenWidth - tipParams.width ? floatParams.x - tipParams.width : right;
                tipParams.y = floatParams.y + (floatParams.height - tipParams.height) / 2;
                break;
            default:
                Logger.e("无法识别mShowLocation = " + location);
                break;
        }
    }

    // 显示消息指引手势
    private void showFinger(boolean isRight) {
        // The hint shows only while nothing has clicked the ball or a bubble since the last
        // release, and only when the caller passes true.
        try {
            Logger.i("bob","mIsClicked:---" + clicked);
            if (!clicked && isRight) {
                if (fingerView == null) {
                    fingerView = new ImageView(activityRef.get());
                }
                String fingerImageName = "com_dorvolin_icon_finger";
                // Right and bottom edges use the mirrored image.
                if (sideMode == RIGHT || sideMode == BOTTOM) {
                    fingerImageName = "com_dorvolin_icon_finger_right";
                }
                fingerView.setImageResource(ResourceUtils.getDrawableId(activityRef.get(), fingerImageName));

                // Params are nulled by hideFinger, so each showing recomputes them from the
                // current ball position; fingerView must exist first, because initFingerParams may
                // rotate it.
                if (fingerParams == null) {
                    initFingerParams(activityRef.get());
                }
                // The animation starts only when the view is newly attached, so repeated calls do
                // not stack animators.
                if (fingerView.getParent() == null) {
                    mWindowManager.addView(fingerView, fingerParams);
                    startFingerAnimation(fingerView);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.e("显示悬浮窗指引异常:" + t.getMessage());
        }
    }

    /**
     * 创建浮窗UI View
     *
     * @param act 浮窗的上下文
     */

    private void initFloatView(Activity act) {

        // Inflated without a parent, since the view is added straight to the WindowManager.
        floatView = (ViewGroup) LayoutInflater.from(act).inflate(ResourceUtils.getLayoutId(act, "com_dorvolin_float_ball"), null);

        logoView = floatView.findViewById(ResourceUtils.getViewId(act, "iv_logo"));
        this.redPointView = floatView.findViewById(ResourceUtils.getViewId(act, "iv_red_point"));

        // Gives the ball a measured size, which animateToEdge reads for the left and top collapse
        // targets.
        floatView.measure(0, 0);

        // Without a URL the layout's own logo stays; with one, the bundled logo shows while
        // loading and again if the load fails.
        if (!TextUtils.isEmpty(logoUrl)) {

            Glide.with(act)
                    .load(logoUrl)
                    .error(ResourceUtils.getDrawableId(act, "com_dorvolin_float_icon_logo"))
                    .placeholder(ResourceUtils.getDrawableId(act, "com_dorvolin_float_icon_logo"))
                    .into(logoView);
        }


    }

    /**
     * Builds the ball's window params: flags, size from the screen, and position from storage or
     * the default.
     */
    private void initFloatParams(Activity act) {
        floatParams = new WindowManager.LayoutParams();
        // The last sub-window type, one above the int literal used for the bubble and finger
        // windows.
        floatParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        floatParams.format = PixelFormat.RGBA_8888;
        // The ball never takes focus, so key input stays with the activity; the cutout setting
        // also lifts the screen-limit clamp.
        if (cutoutAdapted) {

            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // Top-left gravity makes x and y plain offsets from the top-left corner.
        floatParams.gravity = Gravity.LEFT | Gravity.TOP;

        // 获取屏幕信息

        Rect rectangle = new Rect();
        // The size comes from the decor view's visible rect, so it is the activity window's area.
        Window window = act.getWindow();
        window.getDecorView().getGlobalVisibleRect(rectangle);

        screenWidth = rectangle.right - rectangle.left;
        screenHeight = rectangle.bottom - rectangle.top;

        Logger.d("floatball w = " + (rectangle.right - rectangle.left) + " ," +
                "h =  " + (rectangle.bottom - rectangle.top));

        // The ball is a square one eighth of the shorter side; 1080 × 2340 gives 135 px.
        if (screenWidth < screenHeight) {
            floatParams.width = screenWidth / 8;
            floatParams.height = screenWidth / 8;
        } else {
            floatParams.width = screenHeight / 8;
            floatParams.height = screenHeight / 8;

        }
        statusBarHeight = getStatusBarHeight(act);


        // Saved position keyed by x with y as the value; index 0 holding key -1 is treated as
        // nothing saved.
        SparseArray<Integer> xyArray = SpUtil.getFloatPosition(application);
        if (xyArray.keyAt(0) == -1) {
            setDefaultPosition();
        } else {
            floatParams.x = xyArray.keyAt(0);
            floatParams.y = xyArray.get(floatParams.x);
            // A saved point outside the current screen, e.g. from another orientation, falls back
            // to the default.
            if (floatParams.x < 0 || floatParams.x > screenWidth || floatParams.y < 0 || floatParams.y > screenHeight) {
                setDefaultPosition();
            } else {
                // The configured edge's axis decides the side: left or right compares x with half
                // the width, so x 945 on a 1080-wide screen docks RIGHT; top or bottom compares y
                // with half the height.
                if (location == LEFT || location == RIGHT) {
                    if (floatParams.x < screenWidth / 2) {
                        sideMode = LEFT;
                    } else {
                        sideMode = RIGHT;
                    }
                } else {
                    if (floatParams.y < screenHeight / 2) {
                        sideMode = TOP;
                    } else {
                        sideMode = BOTTOM;
                    }
                }
            }
        }
    }

    // 悬浮球默认位置
    private void setDefaultPosition() {
        // Free travel along each axis, so the ratio never puts the ball past the far end; height
        // 2340 and ball 135 give maxY 2205.
        int maxY = screenHeight - floatParams.height;
        int maxX = screenWidth - floatParams.width;
        // 按停靠的边和比例设置默认位置
        switch (location) {
            case LEFT:
                // 停靠左侧
                floatParams.x = 0;
                floatParams.y = (int) (maxY * mRate);
                break;
            case RIGHT:
                // 停靠右侧
                floatParams.x = screenWidth - floatParams.width;
                floatParams.y = (int) (maxY * mRate);
                break;
            case TOP:
                // 停靠顶部
                floatParams.x = (int) (maxX * mRate);
                floatParams.y = 0;
                break;
            case BOTTOM:
                // 停靠底部
                floatParams.x = (int) (maxX * mRate);
                floatParams.y = screenHeight - floatParams.height;
                break;
            // An unknown edge keeps x and y at their LayoutParams default of 0.
            default:
                Logger.e("无法识别mShowLocation = " + location);
                break;
        }
    }

    /**
     * Builds the hint's window params next to the ball on its docked side.
     */
    private void initFingerParams(Activity act) {

        fingerParams = new WindowManager.LayoutParams();
        // Same literal type and flags as the bubble window.
        fingerParams.type = 1998;
        fingerParams.format = PixelFormat.RGBA_8888;
        fingerParams.gravity = Gravity.LEFT | Gravity.TOP;
        if (cutoutAdapted) {
            fingerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            fingerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // 设置手势框所占长宽
        if (screenWidth < screenHeight) {
            // The hint is a square one seventh of the shorter side; 1080 gives 154 px.
            fingerParams.height = fingerParams.width = screenWidth / 7;
        } else {
            fingerParams.height = fingerParams.width = screenHeight / 7;

        }

        // 设置消息指引的默认位置
        switch (sideMode) {
            case LEFT:
                // Left edge: just right of the ball, top-aligned.
                fingerParams.x = floatParams.x + floatParams.width;
                fingerParams.y = floatParams.y;
                break;
            case RIGHT:
                // Right edge: just left of the ball.
                fingerParams.x = floatParams.x - fingerParams.width;
                fingerParams.y = floatParams.y;
                break;
            case TOP:
                // Top and bottom rotate the image 90 degrees and place it below or above the ball;
                // the bottom case offsets by the ball height.
                fingerView.setRotation(90);
                fingerParams.x = floatParams.x;
                fingerParams.y = floatParams.y + floatParams.height;
                break;
            case BOTTOM:
                fingerView.setRotation(90);
                fingerParams.x = floatParams.x;
                fingerParams.y = floatParams.y - floatParams.height;
                break;
            default:
                Logger.e("无法识别mShowLocation = " + location);
                break;
        }
    }

    /**
     * 初始化悬浮球的自动缩边和拖动、点击处理
     */
    private void initHandlerAndTouch() {

        // The Handler uses the looper of the thread that runs show.
        mHandler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (fingerView == null || fingerView.getParent() == null) {
                    if (tipView == null || tipView.getParent() == null) {
                        animateToEdge(floatView);
                    }
                }
            }
        };
        // The ball collapses three seconds after it appears unless touched first.
        mHandler.postDelayed(hideRunnable, 3000);


        // lastRawX/Y give the per-move delta; downRawX/Y tell a tap from a drag on release.
        floatView.setOnTouchListener(new View.OnTouchListener() {

            private int lastRawX;
            private int lastRawY;

            private int downRawX;
            private int downRawY;

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Any touch removes the hint and the bubble and cancels the bubble's
                        // timeout.
                        hideFinger();

                        // 记录悬浮球已被点击
                        clicked = true;

                        // The touch is saved only in auto-bubble mode, the only mode whose hint
                        // depends on it.
                        if (autoBubble) {
                            SpUtil.setClickedFloatBall(floatView.getContext(), true);
                        }
                        removeTip(false);

                        if (mHandler != null && tipDismissRunnable != null) {
                            mHandler.removeCallbacks(tipDismissRunnable);
                            tipDismissRunnable = null;
                        }
                        touchReleased = false;
                        floatParams.alpha = 1.0f;

                        // Puts the ball flush with its docked edge before anything else; a
                        // left-collapsed x of -67 becomes 0.
                        switch (sideMode) {
                            case LEFT:
                                floatParams.x = 0;
                                break;
                            case RIGHT:
                                floatParams.x = screenWidth - floatParams.width;
                                break;
                            case TOP:
                                floatParams.y = 0;
                                break;
                            case BOTTOM:
                                floatParams.y = screenHeight - floatParams.height;
                            default:
                                break;
                        }

                        lastRawX = (int) event.getRawX();
                        downRawX = lastRawX;
                        lastRawY = (int) event.getRawY();
                        downRawY = lastRawY;
                        // Pushes the new position and also saves it for the next show.
                        updateFloatPosition(floatView, floatParams);
                        // animatingToEdge is set when the collapse starts, so a touch on a
                        // collapsed or collapsing ball expands it and leaves opening to the end of
                        // that animation instead of ACTION_UP.
                        if (animatingToEdge) {
                            animateFromEdge(floatView, true);
                            showContentOnClick = false;
                        } else {
                            showContentOnClick = true;
                        }
                        // No collapse while the finger is down; ACTION_UP posts it again.
                        mHandler.removeCallbacks(hideRunnable);

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Moves by the delta since the last event, then clamps to the screen; x
                        // 1000 with width 135 on a 1080-wide screen clamps to 945.
                        floatParams.x += (int) event.getRawX() - lastRawX;
                        floatParams.y += (int) event.getRawY() - lastRawY;
                        // 边界判定（防止移出可游戏屏幕）
                        floatParams.x = floatParams.x < 0 ? 0 : floatParams.x;
                        floatParams.x = floatParams.x > (screenWidth - floatParams.width) ? screenWidth - floatParams.width : floatParams.x;
                        floatParams.y = floatParams.y < 0 ? 0 : floatParams.y;
                        floatParams.y = floatParams.y > (screenHeight - floatParams.height) ? screenHeight - floatParams.height : floatParams.y;
                        updateFloatPosition(floatView, floatParams);

                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();

                        break;

                    case MotionEvent.ACTION_UP:

                        touchReleased = true;

                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        // Movement under 5 px on both axes from the down point counts as a tap.
                        if (Math.abs(rawX - downRawX) < 5 && Math.abs(rawY - downRawY) < 5) {
                            Logger.e("悬浮球被点击， mShowUserCenter：" + showContentOnClick);
                            //这里处理点击事件

                            OrderRequester.getInstance().addSdkLog(application, "float_ball");

                            // The ball is disabled until onContentDismiss re-adds it (or openContent
                            // finds no live activity), which blocks a second tap from opening
                            // another panel.
                            floatView.setEnabled(false);
                            // For a collapsed ball the panel opens from the expand animation
                            // instead, though the ball is disabled either way.
                            if (showContentOnClick) {
                                Logger.e("显示悬浮球内容");
                                openContent();
                            }

                        } else {

                            // After a drag the ball snaps to the nearer edge on the configured
                            // edge's axis, judged by the release point, and the other coordinate
                            // is clamped on screen.
                            if (location == TOP || location == BOTTOM) {
                                if (event.getRawY() < screenHeight / 2) {
                                    floatParams.y = 0;
                                    sideMode = TOP;
                                } else {
                                    floatParams.y = screenHeight - floatParams.height;
                                    sideMode = BOTTOM;
                                }
                                if (floatParams.x < 0) {
                                    floatParams.x = 0;
                                } else if (floatParams.x > screenWidth - floatParams.width) {
                                    floatParams.x = screenWidth - floatParams.width;
                                }

                            } else {
                                // 吸附到最近的左右边
                                if (event.getRawX() < screenWidth / 2) {
                                    floatParams.x = 0;
                                    sideMode = LEFT;
                                } else {
                                    floatParams.x = screenWidth - floatParams.width;
                                    sideMode = RIGHT;
                                }
                                if (floatParams.y < 0) {
                                    floatParams.y = 0;
                                } else if (floatParams.y > screenHeight - floatParams.height) {
                                    floatParams.y = screenHeight - floatParams.height;
                                }
                            }
                            updateFloatPosition(floatView, floatParams);
                        }
                        // Collapse is posted again three seconds after release, for taps as well
                        // as drags.
                        if (floatView.getVisibility() == View.VISIBLE) {
                            mHandler.postDelayed(hideRunnable, 3000);
                        }
                        break;

                }
                // Consuming every event keeps the view's own click handling out of the way.
                return true;
            }
        });
    }

    /**
     * Every position change made through here is also saved, which initFloatParams reads back at
     * the next show.
     */
    private void updateFloatPosition(View view, WindowManager.LayoutParams floatParams) {
        mWindowManager.updateViewLayout(view, floatParams);
        SpUtil.saveFloatPosition(application, floatParams.x, floatParams.y);
    }


    /**
     * 打开悬浮球对应的内容
     */
    private void openContent() {

        Logger.d("打开悬浮窗");
        // Nothing opens before show or after release.
        if (mWindowManager == null) {
            return;
        }

        // With no live activity no panel opens: the ball, disabled by the tap, is enabled again
        // and the bubble poll is not paused.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            floatView.setEnabled(true);
            return;
        }

        // Polling pauses while the panel is open, until onContentDismiss.
        bubbleStopped = true;

        // 打开用户中心时悬浮球停止动画
        if (logoView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) logoView.getDrawable()).stop();
        }
        // 移除悬浮球
        if (floatView != null && floatView.getParent() != null) {
            // The ball is removed while the panel is up; onContentDismiss adds it back.
            mWindowManager.removeView(floatView);
        }

        // 显示用户中心
        String url = LoginStateManager.getInstance().getUserCenterUrl(activityRef.get());
        // The major version picks the panel size formula and whether a popup or a dialog is used.
        int majorVersion = SdkVersion.getMajorVersion(application);

        int width, height, gravity;
        // Landscape uses full height with the panel on the left.
        if (screenWidth > screenHeight) {
            leftSide = true;
            height = screenHeight;
            // Version 4 uses 0.74 of the height, version 5 uses 0.88 of the width, and others use
            // 900/1080 of the height in NC mode or five sixths of the width bounded to [1700,
            // screen width]; 2340 wide gives 1950 and 1920 wide gives 1700.
            switch (majorVersion) {
                case 4:
                    width = (int) (screenHeight * 0.74);
                    break;
                case 5:
                    width = (int) (screenWidth * 0.88);
                    break;
                default:
                    width = EnvChecker.isNcMode() ? (int)(screenHeight * 900.0/1080)
                            : Math.min(Math.max(screenWidth * 5 / 6, 1700), screenWidth);
                    break;
            }
            gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            // Portrait uses full width with the panel at the bottom.
            width = screenWidth;
            leftSide = false;
            // Version 4 gives height width/0.97, so 1080 becomes 1113; version 5 uses 0.88 of the
            // height; others use full height in NC mode or five sixths of the height bounded to
            // [1700, screen height].
            switch (majorVersion) {
                case 4:
                    height = (int) (screenWidth / 0.97);
                    break;
                case 5:
                    height = (int) (screenHeight * 0.88);
                    break;
                default:
                    height = EnvChecker.isNcMode() ? screenHeight : Math.min(Math.max(screenHeight * 5 / 6, 1700), screenHeight);
                    break;
            }
            gravity = Gravity.LEFT | Gravity.BOTTOM;

        }
        // Adds the same bubble parameter that showBubble preloaded.
        if (!TextUtils.isEmpty(bubbleJson)) {
            url += "&bubble_json=" + Uri.encode(bubbleJson);
        }


        int animId = leftSide ?
                ResourceUtils.getStyleId(activityRef.get(), "com_dorvolin_left_anim") :
                ResourceUtils.getStyleId(activityRef.get(), "com_dorvolin_bottom_anim");

        // Versions up to 4 use the in-window WebView popup; later ones use the dialog fragment.
        if (SdkVersion.getMajorVersion(application) <= 4) {
            showWebView(width, height, gravity, url, majorVersion, animId);
        } else {
            showDialog(width, height, gravity, url, animId);
        }
        // Cleared after opening so a later tap on the ball does not resend the bubble.
        bubbleJson = "";
    }

    /**
     * Hands the panel size, URL, animation and gravity to the dialog as arguments.
     */
    private void showDialog(int width, int height, int gravity,
                            String url, int animId) {
        contentFragment = new ProtocolDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putString("url", url);

        bundle.putInt("anim_id", animId);
        bundle.putInt("gravity", gravity);
        contentFragment.setArguments(bundle);

        contentFragment.setOnDismissListener(new ProtocolDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Cleared before onContentDismiss so bubbles can show again.
                contentFragment = null;
                onContentDismiss();
            }
        });

        // Uses whichever activity is active now, which may differ from the one captured at show.
        contentFragment.show(ActivityLifecycleTracker.getActiveActivity().getFragmentManager(), "floatContentView2");

    }

    /**
     * Builds the popup panel: a pooled WebView inside a layout with a loading image and a
     * tap-to-reload failure view, sized to width by height, with back-key and keyboard events
     * passed to page scripts.
     */
    private void showWebView(int width, int height, int gravity, String url, int majorVersion, int animId) {

        Activity act = activityRef.get();

        ViewGroup parent = (ViewGroup) LayoutInflater.from(act).inflate(ResourceUtils.getLayoutId(act, "com_dorvolin_float_webview"), null);
        LinearLayout ll_wv = parent.findViewById(ResourceUtils.getViewId(act, "ll_wv"));
        ImageView iv_loading = parent.findViewById(ResourceUtils.getViewId(act, "iv_loading"));
        // The loading image stays until the first page finishes.
        iv_loading.setVisibility(View.VISIBLE);
        Glide.with(act)
                .load(Integer.valueOf(ResourceUtils.getDrawableId(act, "com_dorvolin_loading")))
                .into(iv_loading);

        LinearLayout ll_failure = parent.findViewById(ResourceUtils.getViewId(act, "ll_failure"));
        // Tapping the failure view reloads the page.
        ll_failure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        // Takes a WebView from the pool and rebinds its context to this activity; the dismiss
        // listener returns it.
        webView = WebViewManager.obtain(act);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(act);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ll_wv.addView(webView, layoutParams);

        webView.setCallback(new WebViewCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error shows the failure view, and the next page start hides it again.
                ll_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ll_failure.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Logger.d("加载完成：" + url);
                // Only the first finished page hides the spinner and drops the gray backing.
                if (iv_loading.getVisibility() == View.VISIBLE) {
                    iv_loading.setVisibility(View.GONE);
                    parent.setBackground(null);

                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }


        });

        webView.setOnCloseListener(new JsInteraction.CloseListener() {

            @Override
            public void onClose(boolean canShowAfterClose) {

                // The page decides whether the ball comes back; the dismiss is posted to the main
                // handler so it runs on the main thread.
                FloatBallManager.this.canShowAfterClose = canShowAfterClose;

                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        webView.loadUrl(url);

        Logger.d("width = " + width + " ,height =" + height);
        // The popup is placed at 0,0 and relies on gravity for its position.
        dialog = new SswlPopupWindow(act, 0, 0, width, height, gravity, true);

        parent.setBackgroundResource(
                ResourceUtils.getColorId(act, "com_dorvolin_color_gray_bg"));

        dialog.setBackListener(new SswlPopupWindow.BackPressListener() {
            @Override
            public void onBack() {
                // The back key is handed to the page's android_back function.
                webView.loadUrl("javascript:android_back()");
            }
        });

        ll_wv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));


        // On dismiss the ball is restored before the WebView goes back to the pool.
        dialog.show(parent, animId);
        dialog.setDismissListener(new SswlPopupWindow.DismissListener() {
            @Override
            public void onDismiss() {
                onContentDismiss();
                WebViewManager.recycle(webView);
            }
        });

        // Keyboard show and hide are passed to page functions; the fourth flag is true only for
        // versions below 4 outside NC mode.
        KeyboardWatcher.attach(act, ll_wv, true, majorVersion < 4 && !EnvChecker.isNcMode(),
                new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown() {
                        webView.loadUrl("javascript:onKeyboardShow()");
                        Logger.d("键盘显示");
                    }

                    @Override
                    public void onKeyboardHidden() {
                        webView.loadUrl("javascript:OnBlur()");
                        Logger.d("键盘消失");
                    }
                });     //获取键盘状态
    }

    /**
     * Runs when either kind of panel closes: it restores the ball, resumes bubble polling and
     * refreshes the unread count.
     */
    private void onContentDismiss() {
        Logger.e("悬浮窗消失");
        // The ball comes back only if detached, allowed by the page, and not released; tapping is
        // enabled again.
        if (floatView.getParent() == null && canShowAfterClose && mWindowManager != null) {
            mWindowManager.addView(floatView, floatParams);
            floatView.setEnabled(true);

            // Posted so an animated logo restarts after the view is attached again.
            logoView.post(new Runnable() {
                @Override
                public void run() {
                    if (logoView.getDrawable() instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) logoView.getDrawable();
                        animationDrawable.start();
                        animationDrawable.setOneShot(false);
                    }
                }
            });
        }


        // Releases the sleep loop in the pending bubble task.
        bubbleStopped = false;

        //悬浮窗关闭后重新查询未读消息数
        UserCenterManager.getInstance()
                .requestUnreadCount(activityRef.get(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int unreadCount) {
                        // Errors are ignored, so the red point keeps its previous state.
                        updateRedPoint(unreadCount);
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * Passes results to the WebView of the latest popup panel, if one was created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 悬浮球缩边
     *
     * @param view
     */
    private void animateToEdge(final View view) {
        //计算view的位置，以及离屏幕左右的距离
        ObjectAnimator alphaAnimator = null, rotateAnimator = null;
        // Collapse targets put half the ball past its edge: left moves x to minus half the
        // measured width (135 gives -67), right to screenWidth minus half the width (1013 on
        // 1080), with rotation and alpha dropping to 0.5.
        ValueAnimator animator = null;
        switch (sideMode) {
            case LEFT:
                animator = ValueAnimator.ofInt(floatParams.x, -view.getMeasuredWidth() / 2);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.x = (Integer) animation.getAnimatedValue();
                        // The parent check skips updates after the ball has been removed
                        // mid-animation.
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 90);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case RIGHT:
                animator = ValueAnimator.ofInt(floatParams.x, screenWidth - floatParams.width / 2);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.x = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, -90);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case TOP:

                animator = ValueAnimator.ofInt(floatParams.y, -view.getMeasuredHeight() / 2);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.y = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
            case BOTTOM:
                animator = ValueAnimator.ofInt(floatParams.y, screenHeight - floatParams.height / 2);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.y = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, -90);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
                break;
        }

        // An unknown edge starts no animation and leaves animatingToEdge unchanged.
        if (animator == null) {
            return;
        }


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(rotateAnimator).with(alphaAnimator);
        animatorSet.setDuration(300);
        // All three animators share 300 ms with a bounce at the end.
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);

                                        Logger.d("开始动画");
                                        // Setting the no-limits flag at start lets the
                                        // half-offscreen position through; it takes effect with
                                        // the next layout update.
                                        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        Logger.d("结束动画");

                                    }
                                }
        );
        animatorSet.start();
        // Set as soon as the animation starts, so a touch during it already expands the ball.
        animatingToEdge = true;
    }

    /**
     * 悬浮球重缩边显示出来
     *
     * @param view
     * @param showContentOnEnd
     */
    private void animateFromEdge(final View view, final boolean showContentOnEnd) {
        // Returns while the ball is detached, e.g. while a panel is open.
        if (mWindowManager == null || view.getParent() == null) {
            return;
        }
        ObjectAnimator alphaAnimator = null, rotateAnimator = null;
        ValueAnimator animator = null;
        // Each edge returns flush to the screen edge with a full turn and alpha back to 1.
        switch (sideMode) {
            case LEFT:
                animator = ValueAnimator.ofInt(floatParams.x, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.x = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case RIGHT:
                animator = ValueAnimator.ofInt(floatParams.x, screenWidth - floatParams.width);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.x = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case TOP:
                animator = ValueAnimator.ofInt(floatParams.y, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.y = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
            case BOTTOM:
                animator = ValueAnimator.ofInt(floatParams.y, screenHeight - floatParams.height);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        floatParams.y = (Integer) animation.getAnimatedValue();
                        if (view.getParent() != null) {
                            mWindowManager.updateViewLayout(view, floatParams);
                        }
                    }
                });
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
                alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
                break;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(alphaAnimator).with(rotateAnimator);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        // Opens the panel at the end only when the finger has lifted; a press held past 300 ms, or
        // one that turns into a drag, only expands.
        if (showContentOnEnd) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (touchReleased) {
                        Logger.i("bob","显示用户中心");
                        openContent();
                    }
                }
            });
        }
        animatorSet.start();
        // Cleared at start, so a touch during the expand opens directly on release.
        animatingToEdge = false;
    }

    /**
     * Loops the hint half its size away from the ball and back every 800 ms; on the left, x 135
     * with width 154 runs 135, 212, 135.
     */
    private void startFingerAnimation(final View view) {
        ValueAnimator animator = null;
        switch (sideMode) {
            case LEFT:
                animator = ValueAnimator.ofInt(fingerParams.x, (int) (fingerParams.x + fingerParams.width * 0.5), fingerParams.x);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            fingerParams.x = (Integer) animation.getAnimatedValue();
                            if (view.getParent() != null) {
                                mWindowManager.updateViewLayout(view, fingerParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case RIGHT:
                animator = ValueAnimator.ofInt(fingerParams.x, (int) (fingerParams.x - fingerParams.width * 0.5), fingerParams.x);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            fingerParams.x = (Integer) animation.getAnimatedValue();
                            if (view.getParent() != null) {
                                mWindowManager.updateViewLayout(view, fingerParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case TOP:
                animator = ValueAnimator.ofInt(fingerParams.y, (int) (fingerParams.y + fingerParams.height * 0.5), fingerParams.y);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            fingerParams.y = (Integer) animation.getAnimatedValue();
                            if (view.getParent() != null) {
                                mWindowManager.updateViewLayout(view, fingerParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case BOTTOM:
                animator = ValueAnimator.ofInt(fingerParams.y, (int) (fingerParams.y - fingerParams.height * 0.5), fingerParams.y);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            fingerParams.y = (Integer) animation.getAnimatedValue();
                            if (view.getParent() != null) {
                                mWindowManager.updateViewLayout(view, fingerParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
        // It repeats without end, so only hideFinger's cancel stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        fingerAnimator = new AnimatorSet();
        fingerAnimator.play(animator);
        fingerAnimator.setDuration(800);
        fingerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fingerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        fingerAnimator.start();
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */

    public static int getStatusBarHeight(Context context) {
        // Looks up the system status-bar dimension by name; if the lookup yields 0,
        // getDimensionPixelSize throws.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Logger.d("getStatusBarHeight height:" + height);
        return height;
    }

    /**
     * 将悬浮球移除
     * 1. 取消延时任务和定时器;
     * 2. 关闭悬浮窗;
     * 3. 移除悬浮球、指引手势和气泡
     */
    public void release() {
        Logger.e("dev42", "onDestroyFloatView...");
        // All pending runnables are removed before the handler is dropped, so none runs against
        // old views.
        if (mHandler != null) {
            if (hideRunnable != null) {
                mHandler.removeCallbacks(hideRunnable);
                hideRunnable = null;
            }
            if (bubbleRetryRunnable != null) {
                mHandler.removeCallbacks(bubbleRetryRunnable);
                bubbleRetryRunnable = null;
            }
            if (bubbleRunnable != null) {
                mHandler.removeCallbacks(bubbleRunnable);
                bubbleRunnable = null;
            }
            if (tipDismissRunnable != null) {
                mHandler.removeCallbacks(tipDismissRunnable);
                tipDismissRunnable = null;
            }

            mHandler = null;
        }

        // Cancelling drops the pending bubble request.
        if (bubbleTimer != null && bubbleTask != null) {
            bubbleTimer.cancel();
            bubbleTimer = null;
            bubbleTask = null;
        }
        // The popup is dismissed only while showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }


        // The logo animation stops and the ball is removed at once rather than on the next frame.
        if (mWindowManager != null && floatView != null) {
            if (floatView.getParent() != null) {
                if (logoView.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) logoView.getDrawable()).stop();
                }
                mWindowManager.removeViewImmediate(floatView);
            }
        }

        // Needs mWindowManager, so it runs before the manager is cleared.
        hideFinger();
        if (tipView != null && tipView.getParent() != null) {
            mWindowManager.removeViewImmediate(tipView);
            tipView = null;
            tipParams = null;
        }

        // Allows the finger hint again after the next show unless SpUtil records a touch.
        clicked = false;
        mWindowManager = null;
    }

    /**
     * Cancels the looping animator and detaches the hint, and drops its params so the next showing
     * rebuilds them; the view is kept for reuse.
     */
    private void hideFinger() {
        // 移除悬浮球logo的消息指引手势
        if (fingerView != null && fingerView.getParent() != null) {
            if (fingerAnimator != null && fingerAnimator.isRunning()) {
                fingerAnimator.cancel();
                fingerAnimator = null;
            }
            mWindowManager.removeViewImmediate(fingerView);
            fingerParams = null;
        }
    }

}
