package com.dorvolin.template.callback;

public interface IVerifyIdCardVCallback {
    /**
     * Reports only the underage flag; IVerifyIdCardVCallback2 gives the full result.
     */
    void onSuccess(int underage);

    void onFail(String msg);
}
