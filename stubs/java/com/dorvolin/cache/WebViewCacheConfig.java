// Stand-in for the maker's separate web cache library (com.dorvolin.cache): where and how web resources are cached.
package com.dorvolin.cache;

import android.content.Context;

import java.io.File;

public class WebViewCacheConfig {
    public File cachePath, dynamicCachePath;
    public long cacheSize, connectTimeoutSeconds, readTimeoutSeconds;
    public CacheType cacheType = CacheType.NORMAL;
    public boolean debug;

    public static class Builder {
        final WebViewCacheConfig config = new WebViewCacheConfig();

        public Builder(Context context) {
            config.cachePath = new File(context.getCacheDir(), "webview_cache");
            config.dynamicCachePath = new File(context.getCacheDir(), "webview_dynamic_cache");
            config.cacheSize = 100L << 20;
            config.connectTimeoutSeconds = config.readTimeoutSeconds = 20;
        }

        public Builder setCachePath(File path) {
            config.cachePath = path;
            return this;
        }

        public Builder setDynamicCachePath(File path) {
            config.dynamicCachePath = path;
            return this;
        }

        public Builder setCacheSize(long size) {
            config.cacheSize = size;
            return this;
        }

        public Builder setConnectTimeoutSeconds(long seconds) {
            config.connectTimeoutSeconds = seconds;
            return this;
        }

        public Builder setReadTimeoutSeconds(long seconds) {
            config.readTimeoutSeconds = seconds;
            return this;
        }

        public Builder setCacheType(CacheType type) {
            config.cacheType = type;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }
    }
}
