package com.dorvolin.template.callback;

import com.dorvolin.template.bean.VerifyIdCardInfo;

public interface IVerifyIdCardVCallback2 {
    /**
     * Carries the whole check result, including age and play time, not only underage.
     */
    void onSuccess(VerifyIdCardInfo verifyIdCardInfo);

    void onFail(String msg);
}
