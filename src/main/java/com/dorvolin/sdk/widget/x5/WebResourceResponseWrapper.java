/*
 * Adapts a platform android.webkit.WebResourceResponse to the X5 WebResourceResponse type by
 * forwarding each getter to the wrapped object. Instances come only from wrap, which turns a null
 * input into a null result, so callers can pass a platform result straight through.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseWrapper extends WebResourceResponse {
    private android.webkit.WebResourceResponse wrappedResponse;
    private WebResourceResponseWrapper(android.webkit.WebResourceResponse response) {
        this.wrappedResponse = response;
    }

    /**
     * A null input gives a null result rather than a wrapper around null, so the forwarding
     * getters are never built on a null delegate.
     */
    public static WebResourceResponseWrapper wrap(android.webkit.WebResourceResponse response){
        if (response == null){
            return null;
        }
        return  new WebResourceResponseWrapper(response);
    }

    @Override
    public String getMimeType() {
        return wrappedResponse.getMimeType();
    }

    @Override
    public InputStream getData() {
       return wrappedResponse.getData();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getStatusCode() {
        return wrappedResponse.getStatusCode();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, String> getResponseHeaders() {
        return wrappedResponse.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return wrappedResponse.getEncoding();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getReasonPhrase() {
        return wrappedResponse.getReasonPhrase();
    }
}
