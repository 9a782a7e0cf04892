/*
 * Sets up the shared WebView cache and keeps a static pool of WebkitWebView instances that can be
 * preloaded, handed out and returned. init chooses the cache mode from the SDK major version and
 * schedules one idle-time pool fill. preload, obtain and recycle all work on the same list:
 * preload and obtain use the first entry, and recycle appends. Each view the pool creates is built
 * on a MutableContextWrapper, so obtain can rebind it to the caller's context and recycle can
 * rebind it to the application context.
 */
package com.dorvolin.sdk.widget.x5;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorvolin.cache.CacheType;
import com.dorvolin.cache.WebViewCacheConfig;
import com.dorvolin.cache.WebViewCacheManager;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.util.DebugUtils;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SdkVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewManager {

    private static final String TAG = "min77-WebviewManager";
    /**
     * obtain removes its view from the pool, so a view in use is out of the list until recycle
     * appends it again.
     */
    private static List<WebkitWebView> webViewPool = new ArrayList<>();

    public static void init(Context context){
        Logger.i(TAG, "init");
        configureCache(context);
        schedulePreloadPool(context);
    }

    private static void configureCache(Context context){
        // SDK major versions above 4 warm the cache and preload pages.
        // Below that, normal caching is used.
        boolean preload = SdkVersion.getMajorVersion(ActivityLifecycleTracker.getApplication()) > 4;
        CacheType cacheMode = CacheType.NORMAL;
        if (preload){
            cacheMode = CacheType.FORCE;
        }else {
            cacheMode = CacheType.NORMAL;
        }

        WebViewCacheConfig.Builder config = new WebViewCacheConfig.Builder(context);
        // Both cache directories sit under the app's cache dir. The size is set to Long.MAX_VALUE
        // and both timeouts to 20 seconds.
        config.setCachePath(new File(context.getCacheDir(), "cacheWebViewCache"))
                .setDynamicCachePath(new File(context.getCacheDir(), "dynamicCacheWebViewCache"))
                .setCacheSize(Long.MAX_VALUE)
                .setConnectTimeoutSeconds(20L)
                .setReadTimeoutSeconds(20L)
                .setCacheType(cacheMode);

        boolean isDebug = DebugUtils.isDebug(context);
        // 设置是否开启 Debug 日志
        config.setDebug(isDebug);
        // 初始化 WebView 缓存配置
        WebViewCacheManager.getInstance().init(config);
    }

    /**
     * Looper.myQueue needs a Looper on the calling thread. The pool is checked again inside
     * queueIdle because preload or obtain may have filled it before the queue went idle. Returning
     * false removes the handler after one run.
     */
    private static void schedulePreloadPool(final Context context){
        if (webViewPool.isEmpty()){
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    Logger.i(TAG, "initWebviewCachePool");
                    if (webViewPool.isEmpty()){
                        webViewPool.add(new WebkitWebView(new MutableContextWrapper(context)));
                    }
                    return false;
                }
            });
        }
    }

    /**
     * This uses the same major-version test as configureCache, so for versions 4 and below nothing
     * happens. A pooled view with no parent is added to the active activity's decor view at 1x1
     * pixels. With no active activity it loads detached. The URL gets &preload=1 appended as is.
     */
    public static void preload(Context context, String url){
        boolean preload = SdkVersion.getMajorVersion(ActivityLifecycleTracker.getApplication()) > 4;
        if (preload){
            if (webViewPool.isEmpty()){
                webViewPool.add(new WebkitWebView(new MutableContextWrapper(context)));
            }
            WebkitWebView w = webViewPool.get(0);
            ViewGroup p = (ViewGroup)w.getParent();
            if (p == null){
                // 需要添加
                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                if (activity != null){
                    ((ViewGroup)activity.getWindow().getDecorView()).addView(w, new ViewGroup.LayoutParams(1,1));
                }
            }
            w.loadUrl(url+"&preload=1");
            Logger.i(TAG, "预加载："+url);
        }
    }

    /**
     * A view is created when the pool is empty, so a view is always returned. Any parent left from
     * preload is removed, and the wrapper's base context is switched to the caller's context, so a
     * preloaded page can be placed in the caller's layout.
     */
    public static WebkitWebView obtain(Context context){
        if (webViewPool.isEmpty()){
            webViewPool.add(new WebkitWebView(new MutableContextWrapper(context)));
        }

        WebkitWebView w = webViewPool.remove(0);
        // 清理 parent
        ViewGroup p = (ViewGroup) w.getParent();
        if (p != null){
            p.removeView(w);
        }
        MutableContextWrapper mcw = (MutableContextWrapper) w.getContext();
        mcw.setBaseContext(context);
        Logger.i(TAG, "obtain "+w);
        return w;
    }

    /**
     * Detaches the view, rebinds it to the application and puts it back in the pool once. A
     * detach failure still returns it to the pool.
     */
    public static void recycle(WebkitWebView w){
        Logger.i(TAG, "recycle "+w);
        if (w != null){
            try {
                ViewParent p = w.getParent();
                if (p != null){
                    ((ViewGroup) p).removeView(w);
                }
                // 池中的视图不再持有使用过它的Activity
                ((MutableContextWrapper) w.getContext()).setBaseContext(w.getContext().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (!webViewPool.contains(w)){
                    webViewPool.add(w);
                }
            }
            return;
        }
        if (webViewPool.contains(w)){
            return;
        }
        webViewPool.add(w);
    }

}
