/*
 * Gets the device OAID through MdidSdkHelper. A value cached in SpUtil is returned at once;
 * otherwise the SDK starts with a LegacyOaidListener that delivers the value later. initSdk only
 * calls JLibrary.InitEntry and swallows any Throwable from it.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

public class MdidOaid1013Provider implements OaidInitializer {
    private ResultCallback callback;

    @Override
    public void initSdk(Context context) {
        try {
            JLibrary.InitEntry(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns true when a cached value was handed to the callback, or when the SDK answered
     * 1008614 and the listener will report later. Any other code or a Throwable returns false, and
     * the callback may already have received onFail.
     */
    @Override
    public boolean requestOaid(Context context, ResultCallback callback) {
        this.callback = callback;
        String oaid = SpUtil.getOaid(context);

        // A cached OAID short-circuits the request, and the SDK is not started.
        if (!TextUtils.isEmpty(oaid)) {
            if (callback != null) {
                callback.onSucceed(oaid);
            }

            return true;
        }

        boolean result = false;
        int code = 0;
        try {
            // The listener delivers the value later. The codes handled below, except the
            // asynchronous 1008614, report failure straight away.
            code = MdidSdkHelper.InitSdk(context, true, new LegacyOaidListener(context, callback));
            if (code == 1008612) {
                if (callback != null) {
                    callback.onFail("不支持的设备");
                }
                Logger.e("不支持的设备");
            } else if (code == 1008613) {
                if (callback != null) {
                    callback.onFail("加载配置文件出错");
                }
                Logger.e("加载配置文件出错");
            } else if (code == 1008611) {
                if (callback != null) {
                    callback.onFail("不支持的设备厂商");
                }
                Logger.e("不支持的设备厂商");
            } else if (code == 1008614) {
                Logger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (code == 1008615) {
                if (callback != null) {
                    callback.onFail("反射调用出错");
                }
                Logger.e("反射调用出错");
            }
        } catch (Throwable throwable) {
            // A Throwable leaves code at 0. That matches no branch, so the callback hears nothing
            // and false is returned.
            throwable.printStackTrace();
        }
        Logger.logInfo("oaid value = " + code);
        if (code == 1008614) {
            result = true;
        }

        return result;
    }
}
