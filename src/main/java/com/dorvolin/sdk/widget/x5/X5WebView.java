package com.dorvolin.sdk.widget.x5;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the H5 game bridge and JsInteraction use for the SDK's web view: a WebkitWebView.
 */
public class X5WebView extends WebkitWebView {
    public X5WebView(Context context) {
        super(context);
    }

    /**
     * Two-argument constructor lets layout XML inflate this view by its class name.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
