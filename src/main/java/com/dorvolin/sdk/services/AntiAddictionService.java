/*
 * A deprecated IntentService that tracks a user's daily play time in whole minutes and shows an
 * anti-addiction dialog when time runs low. On start, checkPlayTime loads the stored total, resets
 * it on a new calendar day, and works out the minutes left before the daily limit or 22:00,
 * whichever comes first. It then schedules dialog reminders on the main-thread handler.
 * onHandleIntent then blocks its worker thread in chunks of at most five minutes, adding each
 * chunk to the stored total until the limit is reached. saveTempPlayTime fills the gap between
 * chunks by saving the partial minutes since tempStartTime. The reminders read the fields set by
 * checkPlayTime (leftPlayTime, isUntilNight, lastCheckTime), so checkPlayTime must run first.
 */
package com.dorvolin.sdk.services;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.widget.dialog.AntiAddictionDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 玩家防沉迷统计
 * <p>
 * 每隔5分钟保存一次已玩时长，剩余可玩时间不足时弹出防沉迷提醒
 */

@Deprecated
public class AntiAddictionService extends IntentService {

    public static final String SAVE_PLAY_TIME_KEY = "save_play_time";
    public static final String LIMIT_TOTAL_PLAY_TIME_KEY = "limit_total_play_time";
    public static final String ALREADY_PLAY_TIME_KEY = "already_play_time";
    public static final String LEFT_PLAY_TIME_KEY = "left_play_time";

    public static final String UID_KEY = "uid";
    //是否只保存已玩时长
    private boolean savePlayTime = false;
    private int limitTotalPlayTime;
    private int alreadyPlayTime = 0;
    private float leftPlayTime;
    private String uid;


    /**
     * Reminder runnables and dialog creation are posted to the main looper, because the dialog
     * must be created on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Long lastCheckTime;
    private boolean isUntilNight = false;
    private WeakReference<Dialog> dialogRef;

    //本轮计时的开始时间,每5分钟写入文件后更新该字段
    private Long tempStartTime = 0L;
    private float elapsedMinutes = 0;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            onPlayTimeTick();
        }
    };
    /**
     * Counts consecutive failed attempts to find a usable Activity in showAntiAddictionDialog.
     */
    int retryCount = 0;

    public AntiAddictionService() {
        super("PlayTimeService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        //只保存已玩时长时，不处理intent
        savePlayTime = intent.getBooleanExtra(SAVE_PLAY_TIME_KEY, false);
        // A save-only start writes the partial minutes and does not queue the intent, so
        // onHandleIntent never runs for it.
        if (savePlayTime) {
            saveTempPlayTime("");
        } else {
            super.onStart(intent, startId);
        }

    }

    /**
     * 以5分钟为单位记录已玩时长,直到达到限制总时长
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger.i("playTime", "PlayTimeService onHandleIntent");


        // The limit is in minutes; with 0 or no extra, checkPlayTime does nothing and the loop
        // below never runs.
        limitTotalPlayTime = intent.getIntExtra(LIMIT_TOTAL_PLAY_TIME_KEY, 0);//单位分
        uid = intent.getStringExtra(UID_KEY);


        checkPlayTime();

        while (alreadyPlayTime < limitTotalPlayTime) {
            try {
                int sleep = 5;//单位分钟
                //最后不足5分钟 ,全部睡眠
                sleep = Math.min(limitTotalPlayTime - alreadyPlayTime, sleep);
                // Marks the start of this chunk, so saveTempPlayTime can add the minutes played
                // since then if the service stops mid-chunk.
                tempStartTime = System.currentTimeMillis();
                Logger.i("playTime", "睡眠 = " + (sleep));
                //unit = 每分钟的毫秒数
                long unit = 1000 * 60;
                Thread.sleep(sleep * 60 * 1000);
                // Counts the planned minutes once the sleep returns; if the sleep is interrupted,
                // the chunk is not added and the loop simply starts a new one.
                alreadyPlayTime += sleep;
                tempStartTime += sleep * unit;
                Logger.i("playTime", "mAlreadyPlayTime = " + alreadyPlayTime);
                //写入已经玩游戏的时间
                SpUtil.savePlayTime(getApplicationContext(), uid, alreadyPlayTime);
                //记录本次保存时间
                SpUtil.saveLastPlayTimestamp(this, uid, System.currentTimeMillis());
            } catch (Throwable e) {
                //忽略中断,继续计时
            }

        }
    }


    /**
     * 玩游戏时长的统计,进行弹窗检测
     */
    private boolean checkPlayTime() {
        //限制时长
        SpUtil.saveLimitPlayTime(this, uid, limitTotalPlayTime);

        if (limitTotalPlayTime > 0) {
            //获取最近一次游戏记录时长
            alreadyPlayTime = SpUtil.getPlayTime(this, uid);
            // The timestamp of the last save is what decides whether the stored total belongs to
            // today.
            Long recentTime = SpUtil.getLastPlayTimestamp(this, uid);

            //如果是跨天
            if (recentTime > 0) {
                Date recentDate = new Date(recentTime);
                Date curDate = new Date();
                // The same-day test compares year, month and day of month from the deprecated Date
                // getters (local time zone); any difference resets the total to 0.
                if (curDate.getYear() - recentDate.getYear() == 0) {
                    //同一年
                    if ((curDate.getMonth() - recentDate.getMonth()) == 0) {
                        //同一个月
                        if ((curDate.getDate() - recentDate.getDate()) == 0) {
                            //同一天
                            Logger.i("playTime", "未跨日，不做处理");
                        } else {
                            //不同一天，重置
                            alreadyPlayTime = resetPlayTime();
                        }
                    } else {
                        //不同月,重置
                        alreadyPlayTime = resetPlayTime();
                    }
                } else {
                    alreadyPlayTime = resetPlayTime();
                }
            }
            Logger.i("playTime", "limitTotalPlayDuration = " + limitTotalPlayTime + " , localPlayDuration = " + alreadyPlayTime + " , leftTime = " + leftPlayTime);
            //已经要超限了
            if (alreadyPlayTime >= limitTotalPlayTime) {
                //弹出提示框
                showAntiAddictionDialog(uid, false, 0);
                return true;
            }
            //获取当前时间
            Date curDate = new Date();

            float timeSpan;
            //今天22点
            Date curDateStart = new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate(), 22, 0, 0);

            //距22点的分钟数
            timeSpan = (curDateStart.getTime() - curDate.getTime()) / 60000F;

            //剩余时间(分钟)
            float remainingMinutes = limitTotalPlayTime - alreadyPlayTime;
            // Whichever comes first wins. Example: at 21:40 with limit 90 and 30 played, there are
            // 20 minutes to 22:00 and 60 remaining, so leftPlayTime is 20 and isUntilNight is
            // true.
            if (timeSpan < remainingMinutes) {
                //先到22点
                isUntilNight = true;
                leftPlayTime = timeSpan;
            } else {
                //先用完可玩时长
                isUntilNight = false;
                leftPlayTime = remainingMinutes;
            }

            lastCheckTime = System.currentTimeMillis();
            //已经到22点,直接弹窗
            if (leftPlayTime <= 0) {
                showAntiAddictionDialog(uid, isUntilNight, leftPlayTime);
                return true;
            } else if (leftPlayTime <= 30) {
                //剩余时间用完时再次提醒
                showAntiAddictionDialog(uid, isUntilNight, leftPlayTime);
                // With 30 minutes or less left, the dialog shows now, and mRunnable fires again
                // when the time runs out.
                mHandler.postDelayed(mRunnable, (long) (leftPlayTime * 60.0F * 1000.0F));
            } else {
                //剩余30分钟时弹窗，之后30分钟再弹一次
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPlayTimeTick();
                        mHandler.postDelayed(mRunnable, 30 * 60 * 1000);
                    }
                }, (long) ((leftPlayTime - 30) * 60 * 1000));
            }
        }
        return true;
    }

    /**
     * 重置当日已玩时长
     */
    private int resetPlayTime() {
        SpUtil.savePlayTime(this, uid, 0);
        SpUtil.saveLastPlayTimestamp(this, uid, System.currentTimeMillis());
        return 0;
    }

    /**
     * 保存已玩时长并弹出防沉迷提醒
     */
    private void onPlayTimeTick() {
        //保存玩游戏时间
        saveTempPlayTime("");
        //距上次检测经过的分钟数
        elapsedMinutes = Math.round((System.currentTimeMillis() - lastCheckTime) / 60000.0);
        // The one-second delay puts the dialog after the save, on the main handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAntiAddictionDialog(uid, isUntilNight, leftPlayTime - elapsedMinutes);
            }
        }, 1000);
    }


    /**
     * 在当前Activity上显示防沉迷对话框
     */
    private void showAntiAddictionDialog(final String uid, final boolean isUntilNight, final float leftTime) {
        Logger.i("playTime", "showAntiAddictionDialog...");
        final Activity curActivity;
        if ((curActivity = ActivityLifecycleTracker.getActiveActivity()) == null || curActivity.isFinishing()) {
            Logger.e("playTime", "curActivity == null || curActivity.isFinishing()");
            try {
                // This sleep blocks whichever thread called it, often the main thread when called
                // from a posted reminder; after five failed tries the dialog is dropped and the
                // counter reset.
                Thread.sleep(300);
                retryCount++;
                //最多重试5次
                if (retryCount == 5) {
                    retryCount = 0;
                    return;
                } else {
                    showAntiAddictionDialog(uid, isUntilNight, leftTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            showDialogOnUiThread(curActivity, uid, isUntilNight, leftTime);
        }
    }

    private void showDialogOnUiThread(final Activity activity, final String uid, final boolean isUntilNight, final float leftTime) {
        // Called both from the worker thread and from main-handler runnables, so it posts only
        // when not already on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //当前非主线程
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    createDialog(activity, uid, isUntilNight, leftTime);
                }
            });
        } else {
            createDialog(activity, uid, isUntilNight, leftTime);
        }
    }

    private void createDialog(Activity activity, String uid, boolean isUntilNight, float leftTime) {
        Logger.i("playTime", "创建dialog...");
        // Only one dialog is kept visible: an earlier dialog that is still showing is dismissed
        // before the new one appears.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }

        AntiAddictionDialog adDialog = new AntiAddictionDialog(activity, uid, isUntilNight, leftTime);
        adDialog.show();
        // When the dialog is dismissed, the reference is cleared so a later call does not try to
        // dismiss it again.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogRef != null && dialogRef.get() != null) {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        });
        dialogRef = new WeakReference<Dialog>(adDialog);

    }


    /**
     * 保存已玩时长到本地sp
     */
    private void saveTempPlayTime(String methodName) {
        // tempStartTime is 0 until the worker loop has started a chunk, so nothing is saved before
        // that.
        if (tempStartTime <= 0) {
            return;
        }
        // Partial minutes since the chunk began, rounded; for instance 3.4 minutes into a chunk
        // with 10 already played saves 13.
        int savePlayTime = Math.round((System.currentTimeMillis() - tempStartTime) / 60000F);

        Logger.i("playTime", "PlayTimeService " + methodName + " tempSavePlayTime：已玩" + (alreadyPlayTime + savePlayTime) + "分钟");
        if (alreadyPlayTime + savePlayTime < 0) {
            return;
        }
        SpUtil.savePlayTime(getApplicationContext(), uid, alreadyPlayTime + savePlayTime);//单位分
        SpUtil.saveLastPlayTimestamp(this, uid, System.currentTimeMillis());
    }


    /**
     * 服务退出时保存已玩时长
     */
    @Override
    public void onDestroy() {
        // Saves the partial minutes of the current chunk before the service ends, so time played
        // since the last five-minute write is kept.
        saveTempPlayTime("onDestroy");
        super.onDestroy();
    }


}
