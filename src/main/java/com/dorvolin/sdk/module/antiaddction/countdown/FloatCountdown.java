/*
 * Keeps one draggable overlay on the foreground activity that shows the remaining trial minutes
 * and, for the forced or unverified status, a link to the verification screen. startCountdown
 * stores the minutes and status. Only when a preference enables it and no overlay exists does it
 * add the view and start a timer that subtracts one minute each minute on the view's thread. When
 * the count reaches zero it asks the server for the remaining time, opens verification if that is
 * zero, and removes the overlay. updateCountdown lets other code change the minutes and status,
 * and dismiss tears down the view and timer.
 */
package com.dorvolin.sdk.module.antiaddction.countdown;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.PlayLimitResponse;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷
 */

public class FloatCountdown {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile FloatCountdown sInstance;
    private WindowManager mWindowManager;
    private int screenWidth;
    private int screenHeight;
    private Application application;
    private Timer timer;
    private ViewGroup floatView;
    private TextView timeText, verifyText;
    private WindowManager.LayoutParams layoutParams;
    private int remainingMinutes;
    private int verifyStatus;
    /**
     * Null means the preference has not been read yet; it is read once, then cached for the life
     * of this instance, so later preference changes are not seen.
     */
    private Boolean showCountdown;

    private FloatCountdown() {

    }

    public static FloatCountdown getInstance() {
        if (sInstance == null) {
            synchronized (FloatCountdown.class) {
                if (sInstance == null) {
                    sInstance = new FloatCountdown();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始防沉迷浮窗倒计时
     */
    public void startCountdown(int playTime, int verifyStatus) {
        Logger.d("可试玩时长：" + playTime);
        // The minutes and status are stored before the early returns, so they are kept even when
        // no overlay is shown.
        remainingMinutes = playTime;
        this.verifyStatus = verifyStatus;
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (showCountdown == null) {
            showCountdown = SpUtil.getPreferences(activity).getBoolean("show_game_experience_countdown", false);
        }
        if (!showCountdown) {
            return;
        }
        // The null check keeps a second call from adding another overlay, so such a call only
        // changes the stored values; zero or negative minutes show nothing.
        if (remainingMinutes > 0 && floatView == null) {
            createFloatView(activity);
            initLayoutParams(activity);
            Logger.d("显示倒计时：" + activity.getComponentName().getClassName());
            // The overlay belongs to this activity's window manager, which dismiss and the drag
            // listener use later.
            mWindowManager = activity.getWindowManager();
            mWindowManager.addView(floatView, layoutParams);
            setDragListener();
            startTimer();
        }
    }

    /**
     * 启动每分钟更新一次的计时器
     */
    private void startTimer() {
        // Cancels any earlier timer so only one ticks at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        // The first tick comes after 60 seconds, then one every 60 seconds; e.g. playTime 3 shows
        // 2 after one minute and 1 after two, and at three minutes the count reaches 0 and the
        // server is queried.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 在主线程中更新UI
                floatView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's own thread, so the count and views are
                        // changed only inside this runnable posted to the overlay's UI thread.
                        remainingMinutes -= 1;
                        if (remainingMinutes > 0) {
                            updateCountdown(remainingMinutes, verifyStatus);
                        } else {
                            // 倒计时结束，向服务端确认剩余可玩时长
                            Activity topActivity = ActivityLifecycleTracker.getActiveActivity();
                            if (topActivity != null && !topActivity.isFinishing()) {
                                // Passes -1 as the play time; the server's answer decides whether
                                // the trial has really ended, and a nonzero value is only logged.
                                AntiAddictionManager.getInstance().requestPlayTime(topActivity, -1,
                                        new AuthCallback() {
                                    @Override
                                    public void onAuthResult(BaseResponse response) {
                                        // The response is cast to PlayLimitResponse, the type this
                                        // request is expected to return.
                                        PlayLimitResponse playLimitResponse = (PlayLimitResponse) response;
                                        int playTime = playLimitResponse.getPlayTime();
                                        if (playTime == 0) {
                                            // 游戏体验时长结束，拉起对应弹框
                                            boolean experienceRemind = SpUtil.getPreferences(topActivity)
                                                    .getBoolean("show_game_experience_remind", false);
                                            // Opens verification on the current top activity with
                                            // the server's time and message; whether the trial
                                            // reminder shows comes from a stored preference.
                                            AntiAddictionManager.getInstance().openCertification(
                                                    topActivity, true, false, experienceRemind,
                                                    playLimitResponse.getPlayTime(), playLimitResponse.getMessage());
                                        } else {
                                            Logger.i("客户端倒计时结束，服务端倒计时剩余：" + playTime);
                                        }
                                    }

                                    // 对于其他错误无处理
                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                            }
                            // Runs whether or not the request was sent or has answered, so the
                            // overlay and timer end as soon as the local count reaches zero.
                            dismiss();
                        }
                    }
                });
            }
        }, 60 * 1000, 60 * 1000);

    }

    /**
     * Removes the view only when it is attached, and always drops the window manager and cancels
     * the timer, so a second call does nothing more.
     */
    public void dismiss() {
        if (floatView != null && floatView.getParent() != null) {
            mWindowManager.removeViewImmediate(floatView);
            floatView = null;
        }
        mWindowManager = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void createFloatView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without a parent, because the window manager attaches it in startCountdown.
        this.floatView = (ViewGroup) inflater.inflate(
                ResourceUtils.getLayoutId(activity, "com_dorvolin_float_game_experience"), null);
        timeText = floatView.findViewById(ResourceUtils.getViewId(activity, "tv_time"));
        verifyText = floatView.findViewById(ResourceUtils.getViewId(activity, "tv_verify"));
        // Zero measure specs mean unspecified, so the view sizes itself to its content.
        floatView.measure(0, 0);
        // floatView is already assigned here, so this fills the time text and sets the link's
        // visibility for the starting values.
        updateCountdown(remainingMinutes, verifyStatus);
        Spanned html = Html.fromHtml("<u>" + ResourceUtils.getString(activity, "com_dorvolin_verify_idcard") + "</u>");
        verifyText.setText(html);
        verifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实名认证点击事件
                Intent intent = new Intent(activity, CertificationActivity.class);
                // Force comes from a stored login preference; with login and the trial prompt off,
                // CertificationActivity goes straight to the form, and the current count is passed
                // as the play time.
                intent.putExtra(CertificationActivity.KEY_IS_FORCE,
                        SpUtil.getPreferences(activity).getBoolean("login_force_verified", false));
                intent.putExtra(CertificationActivity.KEY_IS_LOGIN, false);
                intent.putExtra(CertificationActivity.KEY_IS_SHOW_EXPERIENCE, false);
                intent.putExtra(CertificationActivity.KEY_PLAY_TIME, remainingMinutes);
                activity.startActivity(intent);
            }
        });
    }

    public void updateCountdown(int minutes, int verifyStatus) {
        // Does nothing while no overlay is shown, and in that case the stored minutes and status
        // are not changed either.
        if (floatView != null) {
            remainingMinutes = minutes;
            this.verifyStatus = verifyStatus;
            // -1 removes the overlay; 0 keeps the last text shown but still updates the link; a
            // positive value such as 5 is inserted as the bold red number.
            if (minutes == -1) {
                // 没有时间，隐藏浮窗
                dismiss();
                return;
            } else if (minutes > 0) {
                String time = "可玩时长：<font color='red'><b>" + minutes + "</b></font>分钟";
                timeText.setText(Html.fromHtml(time));
            }
            // The verify link shows only for the forced and unverified status types and is hidden
            // for any other value.
            if (verifyStatus == AntiAddictionManager.TYPE_FORCE || verifyStatus == AntiAddictionManager.TYPE_UNVERIFIED) {
                verifyText.setVisibility(View.VISIBLE);
            } else {
                verifyText.setVisibility(View.GONE);
            }
        }
    }

    private void initLayoutParams(Activity activity) {
        layoutParams = new WindowManager.LayoutParams();
        // A sub-window type tied to the activity's window; not focusable, so key input keeps going
        // to the activity while the overlay still receives its own touches.
        layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the top-left corner, which the drag clamping
        // relies on.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        application = activity.getApplication();
        // The saved position comes back as a one-entry array whose key is x and whose value is y;
        // a key of -1 means nothing was saved, so the overlay starts at 0,0.
        SparseArray<Integer> point = SpUtil.getFloatPosition(application);
        if (point.keyAt(0) != -1) {
            layoutParams.x = point.keyAt(0);
            layoutParams.y = point.get(layoutParams.x);
        } else {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Kept as the bounds for the drag listener's clamping.
        screenWidth = DimenUtil.getScreenWidth(activity);
        screenHeight = DimenUtil.getScreenHeight(activity);

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(rect);
    }

    private void setDragListener() {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Last raw touch position, so each move adds only the change since the previous event.
            private int x;
            private int y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // E.g. a down at 100,200 followed by a move to 130,190 shifts the overlay
                        // by +30 and -10 before clamping.
                        layoutParams.x += (int) event.getRawX() - x;
                        layoutParams.y += (int) event.getRawY() - y;

                        //防止坐标偏离屏幕时，拖动完成后，window不在屏幕内
                        layoutParams.x = layoutParams.x < 0 ? 0 : layoutParams.x;
                        layoutParams.x = layoutParams.x > screenWidth - layoutParams.width ? screenWidth - layoutParams.width : layoutParams.x;
                        layoutParams.y = layoutParams.y < 0 ? 0 : layoutParams.y;
                        layoutParams.y = layoutParams.y > screenHeight - layoutParams.height ? screenHeight - layoutParams.height : layoutParams.y;

                        // Re-read after the move so the next delta starts from this point.
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();

                        mWindowManager.updateViewLayout(floatView, layoutParams);
                        // Stores the finger's raw position on every move event.
                        SpUtil.saveFloatPosition(application, x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning true consumes each event, so the view keeps receiving the move events
                // of the gesture.
                return true;
            }
        });
    }

}
