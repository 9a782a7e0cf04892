package com.dorvolin.sdk.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorvolin.sdk.config.SdkConstants;

/**
 * 滑动验证控件：加载滑动验证 H5 页面，页面通过 JS 对象 awsc 回传验证结果
 */
public class AWSCWidget extends WebView {

    private VerifyCallback verifyCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AWSCWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Page script reaches this view as window.awsc; only its @JavascriptInterface methods can
        // be called.
        addJavascriptInterface(this, "awsc");
    }

    public void loadScene(String scene) {
        // scene is appended as given, without URL encoding.
        loadUrl(SdkConstants.ApiUrls.SLIDE_VERIFY + "?scene=" + scene);
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @JavascriptInterface
    public void verifySucc(final String verifyData) {
        // Script calls arrive on a WebView background thread; post moves the callback to the UI
        // thread. A callback must be set before the page reports.
        post(() -> verifyCallback.awscVerifySucc(verifyData));
    }

    @JavascriptInterface
    public void verifyFail(final int errorCode) {
        post(() -> verifyCallback.awscVerifyFail(errorCode));
    }

    public interface VerifyCallback {
        void awscVerifySucc(String verifyData);

        void awscVerifyFail(int errorCode);
    }
}
