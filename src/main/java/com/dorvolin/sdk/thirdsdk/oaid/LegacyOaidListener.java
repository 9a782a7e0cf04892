package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.SpUtil;

/**
 * Listener for the older supplier package; only reports when the SDK says the result is OK.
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
        // A null supplier means no callback at all, so the caller may never hear back.
        if (supplier == null) return;
        if (isResultOk) {
            String oaid = supplier.getOAID();
            // Saved before the callback, so later requests hit the cache even if the callback
            // throws.
            SpUtil.saveOaid(mCxt, oaid);
            if (callback != null) {
                callback.onSucceed(oaid);
            }
        }
    }
}
