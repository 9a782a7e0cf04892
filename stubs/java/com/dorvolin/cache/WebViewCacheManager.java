// Stand-in for the maker's separate web cache library (com.dorvolin.cache): holds the cache settings and makes the cache folders.
package com.dorvolin.cache;

public class WebViewCacheManager {
    private static final WebViewCacheManager instance = new WebViewCacheManager();
    private WebViewCacheConfig config;

    public static WebViewCacheManager getInstance() {
        return instance;
    }

    public void init(WebViewCacheConfig.Builder builder) {
        config = builder.config;
        config.cachePath.mkdirs();
        config.dynamicCachePath.mkdirs();
    }

    public WebViewCacheConfig getConfig() {
        return config;
    }
}
