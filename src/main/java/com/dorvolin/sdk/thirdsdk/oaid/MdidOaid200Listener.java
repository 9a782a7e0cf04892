/*
 * Delivers the OAID that MdidSdkHelper reports asynchronously for MdidOaid200Provider. A non-empty
 * value is cached through SpUtil and passed to onSucceed, so the provider's cache check can answer
 * later requests without the SDK.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

public class MdidOaid200Listener implements IIdentifierListener {

    private Context mCxt;
    private ResultCallback callback;

    public MdidOaid200Listener(Context ctx, ResultCallback cb) {
        this.mCxt = ctx;
        this.callback = cb;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // 尝试获取OAID
        String oaid = supplier.getOAID();
        // Success depends only on a non-empty OAID. isSupported and isLimited are checked in that
        // order just to pick the failure message, so a device that is both unsupported and limited
        // reports as unsupported.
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
