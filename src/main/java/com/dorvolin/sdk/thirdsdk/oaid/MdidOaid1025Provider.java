/*
 * Serves the same contract as MdidOaid1013Provider. It differs in calling MdidSdkHelper with an
 * OaidListener and the debugMode flag, and its initSdk does nothing. requestOaid returns a cached
 * SpUtil value when there is one and otherwise starts the SDK. It returns true only for code
 * 1008614, where the listener reports later; for the four named failure codes it calls onFail with
 * the text it logs.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

public class MdidOaid1025Provider implements OaidInitializer {
    /**
     * Reset to false at the start of every requestOaid call.
     */
    public static boolean initialized = false;
    /**
     * Copied once from Logger.isDebug when the class loads, so later changes to Logger.isDebug are
     * not seen.
     */
    public static boolean debugMode = Logger.isDebug;

    /**
     * Needs no preparation, because requestOaid calls MdidSdkHelper.InitSdk directly.
     */
    @Override
    public void initSdk(Context context) {
    }

    @Override
    public boolean requestOaid(Context context, ResultCallback callback) {
        String result = "";
        int code = 0;

        try {
            initialized = false;
            String oaid = SpUtil.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                if (callback != null) {
                    callback.onSucceed(oaid);
                }

                return true;
            }
            code = MdidSdkHelper.InitSdk(context, debugMode, new OaidListener(context, callback));
            // Only 1008614 leaves the callback waiting for the listener. The four named failure
            // codes call onFail at once, and any other code logs a warning and never calls the
            // callback.
            switch (code) {
                case 1008614:
                    result = "获取接口是异步的，" + "SDK内部会回调onSupport";
                    break;
                case 1008611:
                    result = "不支持的设备厂商, " + "SDK内部不会回调onSupport";
                    if (callback != null) {
                        callback.onFail("不支持的设备厂商, " + "SDK内部不会回调onSupport");
                    }
                    break;

                case 1008612:
                    result = "不支持的设备, " + "SDK内部不会回调onSupport";
                    if (callback != null) {
                        callback.onFail("不支持的设备, " + "SDK内部不会回调onSupport");
                    }
                    break;

                case 1008613:
                    result = "加载配置文件出错, " + "SDK内部不会回调onSupport";
                    if (callback != null) {
                        callback.onFail("加载配置文件出错, " + "SDK内部不会回调onSupport");
                    }
                    break;

                case 1008615:
                    result = "sdk调用出错, " + "SDK内部不会回调onSupport";

                    if (callback != null) {
                        callback.onFail("sdk调用出错, " + "SDK内部不会回调onSupport");
                    }
                    break;

                default:
                    Logger.logWarn("getoaid: unknown code: " + code);
                    result = "";
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        Logger.logWarn(result);

        return code == 1008614;
    }
}
