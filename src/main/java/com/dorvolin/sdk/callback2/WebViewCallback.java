package com.dorvolin.sdk.callback2;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 网页加载回调
 */
public interface WebViewCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(WebView view, String title);

    /**
     * An int error code with description and URL, as in WebViewClient's older error callback.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * newProgress as WebChromeClient reports it, 0 to 100.
     */
    void onProgressChanged(WebView view, int newProgress);
}
