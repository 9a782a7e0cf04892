/*
 * Reports play time to the server after login and turns each reply into an on-screen countdown,
 * warning or limit prompt. scheduleReport clears the once-only flags, reads two preference
 * switches, and, if reporting is on, sends a first request one second later. That first reply
 * drives the display and starts a repeating Timer whose period comes from the reply. Every reply
 * then passes through handlePlayTimeResult, which opens CertificationActivity or an
 * AntiAddictionDialog at most once per flag between resets. Being a singleton, the manager shares
 * its timer, dialog reference and flags across all callers.
 */
package com.dorvolin.sdk.module.antiaddction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.countdown.FloatCountdown;
import com.dorvolin.sdk.module.antiaddction.dialog.AntiAddictionDialog;
import com.dorvolin.sdk.net.request.PlayTimeRequest;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.PlayLimitResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AntiAddictionManager {

    /**
     * volatile makes a thread that sees a non-null instance also see the fully constructed object,
     * which the double-checked locking in getInstance relies on.
     */
    private static volatile AntiAddictionManager instance = null;

    private AntiAddictionManager() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    // 认证状态（对应 getIdcardStatus）
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WARN = 1;
    /**
     * Only TYPE_UNVERIFIED and TYPE_FORCE are tested below; for either one, handlePlayTimeResult
     * opens the certification screen instead of the plain reminder dialog.
     */
    public static final int TYPE_UNVERIFIED = 2;
    public static final int TYPE_FORCE = 9;

    /**
     * Held weakly so this long-lived singleton does not keep a closed dialog and its activity
     * reachable; showRemindDialog uses it to close the previous dialog first.
     */
    private WeakReference<Dialog> dialogRef;
    private Timer playTimer;
    /**
     * These four guards are set when their prompt is shown and cleared only by resetShownFlags, so
     * repeated heartbeat replies in the same state don't stack prompts.
     */
    private boolean warningShown = false;
    private boolean limitShown = false;
    /**
     * Loaded from preferences on each scheduleReport and passed to CertificationActivity as
     * is_show_experience.
     */
    private boolean experienceRemind;
    private boolean forcedWarningShown;
    private boolean forcedLimitShown;

    /**
     * 上报游戏时长 (成功登陆上报）
     */
    public void scheduleReport(Context context, final int reportType) {
        // Cleared on every login, even when reporting is off, so a new session can show its
        // prompts again.
        resetShownFlags();
        SharedPreferences prefs = SpUtil.getPreferences(context);
        experienceRemind = prefs.getBoolean("show_game_experience_remind", false);//默认不显示游戏体验提示
        boolean report = prefs.getBoolean("is_report", false);
        // With is_report missing or false, no request is made and no timer starts; a timer from an
        // earlier session is not touched here.
        if (!report) {
            return;
        }

        // 延迟1秒上报首次游戏时长
        Handler handler = ActivityLifecycleTracker.getMainHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //心跳上报
                requestPlayTime(context, reportType, new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse response) {
                        // The cast holds because requestPlayTime only passes PlayLimitResponse
                        // objects to onAuthResult.
                        PlayLimitResponse playLimitResponse = (PlayLimitResponse) response;
                        handlePlayTimeResult(playLimitResponse);
                        // Only this first reply sets the heartbeat period; later replies from the
                        // timer never restart it.
                        startPlayTimer(reportType, playLimitResponse.getReportOnlineMinute());
                    }

                    // If the first request fails, no timer is started, so there is no periodic
                    // reporting until scheduleReport runs again.
                    @Override
                    public void onError(int code, String msg) {
                    }
                });
            }
        }, 1000);
    }

    /**
     * A period of zero or less only logs and starts nothing.
     */
    private void startPlayTimer(final int reportType, int reportOnlineMinute) {
        if (reportOnlineMinute > 0) {
            if (playTimer != null) {
                // Cancelling the old timer first keeps a repeated login from leaving two timers
                // reporting at once.
                playTimer.cancel();//每次都重置定时器
            }
            // A daemon timer thread does not keep the process alive on its own.
            playTimer = new Timer(true);

            // The first run comes one full period after start and then repeats every period; for
            // example, 5 minutes gives 5 * 1000 * 60 = 300000 ms for both.
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick looks up the current foreground activity; if there is none, or it
                    // is finishing, that tick sends no report.
                    Activity activity = ActivityLifecycleTracker.getActiveActivity();
                    if (null != activity && !activity.isFinishing()) {
                        //心跳上报
                        requestPlayTime(activity, reportType, new AuthCallback() {
                            @Override
                            public void onAuthResult(BaseResponse response) {
                                PlayLimitResponse playLimitResponse = (PlayLimitResponse) response;
                                handlePlayTimeResult(playLimitResponse);
                            }

                            @Override
                            public void onError(int code, String msg) {

                            }
                        });
                    }
                }
            }, reportOnlineMinute * 1000 * 60, reportOnlineMinute * 1000 * 60);
        } else {
            Logger.info("不开启时长上报");
        }
    }

    /**
     * The branch is chosen by playTime: -1 hides the countdown, 0 is the limit, and 0 < playTime
     * <= messageMinute is the warning. For example, with messageMinute 5, playTime 3 warns, while
     * playTime 10 only refreshes the countdown.
     */
    private void handlePlayTimeResult(PlayLimitResponse playLimitResponse) {
        //构造弹窗和显示倒计时
        Activity curActivity = ActivityLifecycleTracker.getActiveActivity();
        // With no active activity, nothing happens at all, not even a countdown update.
        if (null != curActivity) {
            if (playLimitResponse.getPlayTime() == -1) {
                FloatCountdown.getInstance().dismiss();
                return;
            }
            //开启倒计时
            FloatCountdown.getInstance().startCountdown(playLimitResponse.getPlayTime(),
                    playLimitResponse.getIdcardStatus());

            //到达限制时长，暂停游戏
            if (playLimitResponse.getPlayTime() == 0) {
                if (playLimitResponse.getIdcardStatus() == AntiAddictionManager.TYPE_UNVERIFIED ||
                        playLimitResponse.getIdcardStatus() == AntiAddictionManager.TYPE_FORCE) {
                    // The forced certification screen opens with is_force true; ordinary accounts
                    // get the limit dialog instead, which logs out when confirmed.
                    if (!forcedLimitShown) {
                        openCertification(curActivity, true, false,
                                experienceRemind, playLimitResponse.getPlayTime(), playLimitResponse.getMessage());
                        forcedLimitShown = true;
                    }
                } else {
                    if (!limitShown) {
                        //提示限制，具体看 playLimitResponse.getMessage()
                        showRemindDialog(curActivity, playLimitResponse.getMessage(), true);
                        limitShown = true;
                    }
                }
            } else if (playLimitResponse.getPlayTime() != -1 && playLimitResponse.getPlayTime() <= playLimitResponse.getMessageMinute()) {
                //提示预警，具体看 playLimitResponse.getMessage()
                if (playLimitResponse.getIdcardStatus() == AntiAddictionManager.TYPE_UNVERIFIED ||
                        playLimitResponse.getIdcardStatus() == AntiAddictionManager.TYPE_FORCE) {
                    if (!forcedWarningShown) {
                        // The same certification screen opens at the warning stage with is_force
                        // false.
                        openCertification(curActivity, false, false,
                                experienceRemind, playLimitResponse.getPlayTime(), playLimitResponse.getMessage());
                        forcedWarningShown = true;
                    }
                } else {
                    if (!warningShown) {
                        //提示预警，具体看 playLimitResponse.getMessage()
                        showRemindDialog(curActivity, playLimitResponse.getMessage(), false);
                        warningShown = true;
                    }
                }
            }
        } else {
            //构建不到弹窗
            Logger.e("handleReportPlayTimeResult curActivity = null");
        }
    }

    /**
     * 游戏时长上报
     */
    public void requestPlayTime(final Context context, final int reportType, final AuthCallback callback) {
        // No loading indicator and no toast are shown. A state of 1 goes to onAuthResult and
        // anything else to onError; callback is used without a null check, so it must be non-null.
        PlayTimeRequest request = new PlayTimeRequest(context, reportType);
        new HttpRequest(context, request, new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                PlayLimitResponse playLimitResponse = new PlayLimitResponse(data);
                if (1 == playLimitResponse.getState()) {
                    callback.onAuthResult(playLimitResponse);
                } else {
                    callback.onError(playLimitResponse.getCode(), playLimitResponse.getMsg());
                }
            }
        })
                .setShowLoading(false)
                .setToastEnabled(false)
                .execute();
    }

    /**
     * 构造预警弹窗，和限制游戏时长游戏暂停弹窗
     */
    public void showRemindDialog(Activity curActivity, String message, boolean isLimit) {

        // If the given activity is null or finishing, the dialog is attached to the current
        // foreground activity instead.
        Activity activity = curActivity;
        if (null == curActivity || curActivity.isFinishing()) {
            activity = ActivityLifecycleTracker.getActiveActivity();
        }

        // Closing any dialog still on screen keeps at most one reminder visible.
        if (dialogRef != null && dialogRef.get() != null) {
            if (dialogRef.get().isShowing()) {
                dialogRef.get().dismiss();//已有弹窗显示，先隐藏
                dialogRef.clear();
            }
        }

        // For a null or empty message, the previous dialog is still closed but no new one appears.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AntiAddictionDialog anti = new AntiAddictionDialog(activity, message, isLimit);
        anti.show();

        // Clears the reference when this dialog closes, so a later call sees no open dialog; an
        // older dialog's late dismiss leaves the newer reference alone.
        anti.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogRef != null && dialogRef.get() == dialog) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });

        // The reference is stored after show so the next call can find and close this dialog.
        dialogRef = new WeakReference<Dialog>(anti);
    }

    /**
     * Nothing happens if the activity is null, finishing or destroyed. The extras carry the force,
     * login and experience flags, the remaining play time and the message to
     * CertificationActivity.
     */
    public void openCertification(Activity activity, boolean isForce,
                                  boolean isLogin, boolean isShow,
                                  int playTime, String message) {
        if (null != activity && !activity.isFinishing()) {
            if (!activity.isDestroyed()) {
                Intent intent = new Intent(activity, CertificationActivity.class);
                intent.putExtra("is_force", isForce);
                intent.putExtra("is_login", isLogin);
                intent.putExtra("is_show_experience", isShow);
                intent.putExtra("play_time", playTime);
                intent.putExtra("game_experience_msg", message);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Called by scheduleReport at each login so the once-only prompts can appear again.
     */
    public void resetShownFlags() {
        limitShown = false;
        warningShown = false;
        forcedWarningShown = false;
        forcedLimitShown = false;
    }

    public void cancelPlayTimer() {
        if (playTimer != null) {
            Logger.info("取消游戏时长上报定时器");
            playTimer.cancel();
            // Setting it to null makes repeated calls no-ops; startPlayTimer creates a new timer
            // when needed.
            playTimer = null;
        }
    }
}
