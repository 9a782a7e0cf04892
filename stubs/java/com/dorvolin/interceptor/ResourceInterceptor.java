// Stand-in for the maker's separate web cache library (com.dorvolin.interceptor): serves GET requests for static web resources from the disk cache set in WebViewCacheManager, fetching and storing them on a miss; anything else is left to the WebView (null).
package com.dorvolin.interceptor;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dorvolin.cache.CacheType;
import com.dorvolin.cache.WebViewCacheConfig;
import com.dorvolin.cache.WebViewCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class ResourceInterceptor {
    private static final ResourceInterceptor instance = new ResourceInterceptor();
    private static final String STATIC = "js,css,png,jpg,jpeg,gif,webp,svg,ico,bmp,woff,woff2,ttf,otf,mp3,mp4,ogg";

    public static ResourceInterceptor getInstance() {
        return instance;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return "GET".equalsIgnoreCase(request.getMethod()) ? interceptRequest(request.getUrl().toString()) : null;
    }

    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheConfig c = WebViewCacheManager.getInstance().getConfig();
        String ext = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        if (c == null || !url.startsWith("http") || !Arrays.asList(STATIC.split(",")).contains(ext)) return null;
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        mime = mime != null ? mime : "js".equals(ext) ? "application/javascript" : "css".equals(ext) ? "text/css" : "application/octet-stream";
        try {
            File file = new File(c.cachePath, new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16));
            if (!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout((int) c.connectTimeoutSeconds * 1000);
                conn.setReadTimeout((int) c.readTimeoutSeconds * 1000);
                if (conn.getResponseCode() != 200) {
                    conn.disconnect();
                    return null;
                }
                String cacheControl = String.valueOf(conn.getHeaderField("Cache-Control"));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                conn.disconnect();
                if (c.cacheType != CacheType.FORCE && (cacheControl.contains("no-store") || cacheControl.contains("no-cache"))) {
                    return new WebResourceResponse(mime, "UTF-8", new java.io.ByteArrayInputStream(body.toByteArray()));
                }
                trim(c, body.size());
                File tmp = new File(file.getPath() + ".tmp");
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    body.writeTo(out);
                }
                tmp.renameTo(file);
            }
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    /** Deletes the oldest cached files until the new one fits in the cache size. */
    private void trim(WebViewCacheConfig c, long incoming) {
        File[] files = c.cachePath.listFiles();
        if (files == null) return;
        long total = incoming;
        for (File f : files) total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > c.cacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
