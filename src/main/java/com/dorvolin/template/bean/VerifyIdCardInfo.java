package com.dorvolin.template.bean;

import com.dorvolin.sdk.data.model.VerifyResult;

/** The real-name check's result as the game receives it. */
public class VerifyIdCardInfo extends VerifyResult {
    /**
     * All four values go to VerifyResult unchanged and in the order received.
     */
    public VerifyIdCardInfo(int isVerified, int age, int underage, int playTime) {
        super(isVerified, age, underage, playTime);
    }
}
