package com.dorvolin.sdk.verify.callback;

import com.dorvolin.sdk.callback.PayCallback;

public interface VerifyCallback extends PayCallback {
}
