/*
 * Handles the asynchronous answer for MdidOaid1026Provider. It records the support and limit
 * flags, then either caches and reports a non-empty OAID or fails the callback with a reason.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

/**
 * Writes support and limit state into MdidOaid1026Provider's statics, which getOaid resets to false first.
 */
public class OaidSupportListener implements IIdentifierListener {

    private Context mCxt;
    private ResultCallback callback;

    public OaidSupportListener(Context ctx, ResultCallback cb) {
        this.mCxt = ctx;
        this.callback = cb;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // 更新设备支持状态
        if (supplier.isSupported()) {
            MdidOaid1026Provider.supported = true;
        } else if (MdidOaid1026Provider.supported) {
            return;
        }

        // Written before the OAID check, so the flag is current even when an OAID is delivered.
        MdidOaid1026Provider.oaidLimited = supplier.isLimited();
        String oaid = supplier.getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            SpUtil.saveOaid(mCxt, oaid);
            if (callback != null) {
                callback.onSucceed(oaid);
            }
            return;
        }

        // An empty OAID fails the callback, whether unsupported, limited or neither.
        if (!supplier.isSupported()) {
            Logger.info("不支持获取oaid");
            if (callback != null) {
                callback.onFail("不支持获取oaid");
                return;
            }
        } else if (supplier.isLimited()) {
            Logger.info("限制了应用获取补充设备标识符");
            if (callback != null) {
                callback.onFail("限制了应用获取补充设备标识符");
                return;
            }
        } else if (callback != null) {
            callback.onFail("获取的oaid为空");
        }
    }
}
