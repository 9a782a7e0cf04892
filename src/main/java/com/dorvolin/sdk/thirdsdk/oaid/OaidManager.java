/*
 * Chooses one OAID provider lazily on the first getInstance call. It checks which marker asset
 * file is non-empty, in the order sswlOaid200, sswlOaid1026, sswlOaid1025, and falls back to
 * MdidOaid1013Provider. getInstance returns that provider itself, not an OaidManager. The instance
 * methods here pass calls to the stored provider when one exists.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;

/**
 * 根据 assets 中的标记文件选择对应版本的 oaid 实现
 */
public class OaidManager implements OaidInitializer {
    /**
     * volatile lets the double-checked locking publish a fully built provider to other threads.
     */
    private static volatile OaidInitializer instance;

    private OaidManager() {
    }

    public static OaidInitializer getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    // If any asset check throws, instance stays null, this call returns null and
                    // the next call repeats the selection.
                    try {
                        if (!TextUtils.isEmpty(SswlConfigLoader.readAssetFile(ActivityLifecycleTracker.getApplication(), "sswlOaid200"))) {
                            instance = new MdidOaid200Provider();
                            Logger.logWarn("运行oaid 2.0.0");
                        } else if (!TextUtils.isEmpty(SswlConfigLoader.readAssetFile(ActivityLifecycleTracker.getApplication(), "sswlOaid1026"))) {
                            instance = new MdidOaid1026Provider();
                            Logger.logWarn("运行oaid 1.0.26");
                        } else if (!TextUtils.isEmpty(SswlConfigLoader.readAssetFile(ActivityLifecycleTracker.getApplication(), "sswlOaid1025"))) {
                            instance = new MdidOaid1025Provider();
                            Logger.logWarn("运行oaid 1.0.25");
                        } else {
                            instance = new MdidOaid1013Provider();
                            Logger.logWarn("运行oaid 1.0.13");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void initSdk(Context context) {
        if (instance != null) {
            instance.initSdk(context);
        }
    }

    @Override
    public boolean requestOaid(Context context, ResultCallback callback) {
        if (instance != null) {
            return instance.requestOaid(context, callback);
        } else {
            // With no provider, the callback gets onFail and false is returned, the same result as
            // a failed request.
            if (callback != null) {
                callback.onFail("没有集成oaid sdk");
            }

            return false;
        }
    }
}
