/*
 * Bridges the SDK's real-name verification to VerifyManager: each method starts a verification and
 * adapts VerifyManager's callback to the caller's callback type. verifyIdCard passes the underage
 * value through, while verifyIdCard2 copies a VerifyResult into a VerifyIdCardInfo. Both return
 * true once the request is handed over. When starting it throws, both report onFail to the caller
 * and return false.
 */
package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.sdk.verify.VerifyManager;
import com.dorvolin.sdk.data.model.VerifyResult;
import com.dorvolin.sdk.verify.callback.VerifyCallback;
import com.dorvolin.sdk.verify.callback.VerifyInfoCallback;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.sdk.util.Logger;

class VerifyIdCardApi extends SSWLExpandApi {

    /**
     * 已废弃的实名认证接口
     *
     * @param callback 实名认证结果监听
     */
    @Override
    @Deprecated
    public boolean verifyIdCard(Activity activity, IVerifyIdCardVCallback callback) {
        try {
            // The whole body sits in one try that catches Throwable, so an Error from a missing
            // VerifyManager class and an exception from a null activity both land in the catch.
            Logger.debug("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            VerifyManager.getInstance().verify(activity, new VerifyCallback() {
                @Override
                public void onSuccess(int underage) {
                    // A null callback is allowed; the result is then only logged.
                    if (callback != null) {
                        callback.onSuccess(underage);
                    } else {
                        Logger.e("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (callback != null) {
                        callback.onFail(error);
                    } else {
                        Logger.e("IVerifyIdCardVCallback is null");
                    }
                }
            });
            // true means the request was started, not that verification passed; the outcome
            // arrives later through the callback.
            return true;
        } catch (Throwable e) {
            // A failure to start is reported through callback.onFail with a fixed message, after
            // which false is returned.
            Logger.i("sswl", "verifyIdCard实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            if (callback != null) {
                callback.onFail("实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            } else {
                Logger.e("IVerifyIdCardVCallback is null");
            }
        }
        return false;
    }

    @Override
    public boolean verifyIdCard2(Activity activity, IVerifyIdCardVCallback2 callback) {
        try {
            Logger.debug("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            VerifyManager.getInstance().verify(activity, new VerifyInfoCallback() {
                @Override
                public void onSuccess(VerifyResult result) {
                    if (callback != null) {
                        //转换
                        VerifyIdCardInfo verifyIdCardInfo = new VerifyIdCardInfo(result.getIsVerified(), result.getAge(), result.getUnderage(), result.getPlayTime());
                        callback.onSuccess(verifyIdCardInfo);
                    } else {
                        Logger.e("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (callback != null) {
                        callback.onFail(error);
                    } else {
                        Logger.e("IVerifyIdCardVCallback is null");
                    }
                }
            });
            // As in verifyIdCard, true only confirms the hand-over to VerifyManager.
            return true;
        } catch (Throwable e) {
            // Same fallback as verifyIdCard: log, then onFail with the fixed message, then false.
            Logger.i("sswl", "verifyIdCard2实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            if (callback != null) {
                callback.onFail("实名认证接口在母包没有接入对应的SDK，确认传参正确即可");
            } else {
                Logger.e("IVerifyIdCardVCallback is null");
            }
        }
        return false;
    }
}
