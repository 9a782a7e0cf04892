package com.dorvolin.sdk.verify.callback;

import com.dorvolin.sdk.callback.UnderageCallback;

/**
 * Adds nothing to UnderageCallback; the type only selects VerifyManager's initLegacy overload.
 */
public interface VerifyCallback extends UnderageCallback {
}
