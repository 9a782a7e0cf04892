/*
 * Receives the final response text, which may be empty or a built JSON error.
 */
package com.dorvolin.sdk.http;

public interface ResponseCallback {
    void onResponse(String response);
}
