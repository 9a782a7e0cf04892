package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.data.model.VerifyResult;

/**
 * Receives the result of verifyIdCard.
 */
public interface AntiAddictionCallback {
    void onSuccess(VerifyResult result);

    void onFail(String msg);
}
