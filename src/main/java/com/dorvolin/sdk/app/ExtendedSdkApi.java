package com.dorvolin.sdk.app;

import android.app.Activity;

import com.dorvolin.sdk.callback.AntiAddictionCallback;
import com.dorvolin.sdk.callback.UnderageCallback;

/** The SDK's further game-facing calls (implemented by SdkEntry). */
public interface ExtendedSdkApi {
    /**
     * The outcome comes only through the callback.
     */
    void verifyIdCard(Activity activity, AntiAddictionCallback callback);

    void bindAccount(Activity activity, String bubbleId);

    /**
     * Its result is the underage flag handed to the UnderageCallback.
     */
    @Deprecated
    void initLegacy(Activity activity, UnderageCallback callback);

    void showFloatButton(Activity activity);
}
