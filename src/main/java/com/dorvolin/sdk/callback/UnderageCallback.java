package com.dorvolin.sdk.callback;

/** Result of the legacy real-name check (SdkEntry.initLegacy): the underage flag. */
public interface UnderageCallback {
    /**
     * The underage flag is passed on as an int.
     */
    void onSuccess(int underage);

    void onFail(String msg);
}
