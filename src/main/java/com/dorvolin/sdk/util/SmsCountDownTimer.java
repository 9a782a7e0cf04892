/*
 * Wraps Android's CountDownTimer so that each stage is forwarded to a CountDownCallback and the
 * latest remaining time can be read back.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorvolin.sdk.callback2.CountDownCallback;

/**
 * 倒计时
 */
public class SmsCountDownTimer extends CountDownTimer {

  private CountDownCallback callback;
  private long remainingTime;

  private Context mContext;

  /**
   * @param context           上下文
   * @param millisInFuture    从开始调用start()到倒计时完成和onFinish()被调用的毫秒数
   * @param countDownInterval 接收onTick(long)回调的间隔
   * @param callback          倒计时过程回调
   */
  public SmsCountDownTimer(Context context, long millisInFuture, long countDownInterval,
      CountDownCallback callback) {
    super(millisInFuture, countDownInterval);
    this.mContext = context;
    this.callback = callback;
    // onStart fires here in the constructor, before start() is called.
    callback.onStart();
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // getRemainingTime returns 0 until the first tick. It keeps the last tick's value after the
    // timer finishes, because onFinish does not reset it.
    remainingTime = millisUntilFinished;
    callback.onTick(millisUntilFinished);
  }

  /**
   * 剩余时间
   */
  public long getRemainingTime() {
    return remainingTime;
  }

  @Override
  public void onFinish() {
    callback.onFinish();
  }
}
