package com.dorvolin.sdk.verify.callback;

import com.dorvolin.sdk.callback.AntiAddictionCallback;

/**
 * Adds nothing to AntiAddictionCallback; the type only selects the verifyIdCard overload.
 */
public interface VerifyInfoCallback extends AntiAddictionCallback {
}
