package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.SpUtil;

/**
 * Listener for the older supplier package; reports success only when the SDK says the result is OK.
 */
public class LegacyOaidListener implements IIdentifierListener {

    private Context mCxt;
    private ResultCallback callback;

    public LegacyOaidListener(Context ctx, ResultCallback cb) {
        this.mCxt = ctx;
        this.callback = cb;
    }

    @Override
    public void OnSupport(boolean isResultOk, IdSupplier supplier) {
        // A failed result or a null supplier fails the callback, so the caller always hears back.
        if (isResultOk && supplier != null) {
            String oaid = supplier.getOAID();
            // Saved before the callback, so later requests hit the cache even if the callback
            // throws.
            SpUtil.saveOaid(mCxt, oaid);
            if (callback != null) {
                callback.onSucceed(oaid);
            }
        } else if (callback != null) {
            callback.onFail("获取oaid失败");
        }
    }
}
