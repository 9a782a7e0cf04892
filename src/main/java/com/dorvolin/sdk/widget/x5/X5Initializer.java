/*
 * Starts the X5 web core through QbSdk and configures the WebView cache with the same directories,
 * size and timeouts as WebViewManager, but always in FORCE mode. The QbSdk callback fires later
 * and writes the two static flags, so readers see false until view init finishes. Any Throwable
 * during setup is printed and swallowed, so a failure can leave the cache unconfigured.
 */
package com.dorvolin.sdk.widget.x5;

import android.content.Context;
import android.util.Log;

import com.dorvolin.cache.CacheType;
import com.dorvolin.cache.WebViewCacheConfig;
import com.dorvolin.cache.WebViewCacheManager;
import com.dorvolin.sdk.util.DebugUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.HashMap;

public class X5Initializer {

    /**
     * Set true once onViewInitFinished runs, whether or not the core loaded; x5Loaded holds the
     * success value.
     */
    public static boolean x5InitFinished = false;

    public static boolean x5Loaded;

    public static void init(Context context) {
        Log.e("min77", " x5 init...");
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean success) {
                    Log.e("min77", " x5 init finish: " + success);
                    x5InitFinished = true;
                    x5Loaded = success;
                }

            };
            QbSdk.initX5Environment(context, callback);

            WebViewCacheConfig.Builder config = new WebViewCacheConfig.Builder(context);
            config.setCachePath(new File(context.getCacheDir(), "cacheWebViewCache"))
                    .setDynamicCachePath(new File(context.getCacheDir(), "dynamicCacheWebViewCache"))
                    .setCacheSize(Long.MAX_VALUE)
                    .setConnectTimeoutSeconds(20L)
                    .setReadTimeoutSeconds(20L)
                    .setCacheType(CacheType.FORCE);

            boolean isDebug = DebugUtils.isDebug(context);
            // 设置是否开启 Debug 日志
            config.setDebug(isDebug);
            // 初始化 WebView 缓存配置
            WebViewCacheManager.getInstance().init(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
