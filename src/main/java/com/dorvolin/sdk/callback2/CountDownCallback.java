package com.dorvolin.sdk.callback2;

/**
 * 倒计时回调
 */
public interface CountDownCallback {
    void onStart();

    /**
     * Milliseconds still left at this tick.
     */
    void onTick(long millisUntilFinished);

    void onFinish();
}
