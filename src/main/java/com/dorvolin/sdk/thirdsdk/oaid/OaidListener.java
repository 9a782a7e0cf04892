/*
 * Receives the OAID from the SDK's OnSupport callback. For any non-null supplier, it stores the
 * value through SpUtil and passes it to onSucceed without consulting isSupport.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.SpUtil;

public class OaidListener implements IIdentifierListener {

    private Context mCxt;
    private ResultCallback callback;

    public OaidListener(Context ctx, ResultCallback cb) {
        this.mCxt = ctx;
        this.callback = cb;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier returns without calling the callback, so the caller gets no result.
        if (supplier == null) return;

        String oaid = supplier.getOAID();
        SpUtil.saveOaid(mCxt, oaid);
        if (callback != null) {
            callback.onSucceed(oaid);
        }
    }
}
