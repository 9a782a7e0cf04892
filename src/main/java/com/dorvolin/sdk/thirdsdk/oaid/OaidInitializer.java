/*
 * Contract shared by OaidManager and the MdidOaid providers: prepare the SDK, then request an
 * OAID.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;

import com.dorvolin.sdk.callback2.ResultCallback;

/**
 * oaid 接口
 */
public interface OaidInitializer {

    void initSdk(Context context);

    boolean requestOaid(Context context, ResultCallback callback);
}
