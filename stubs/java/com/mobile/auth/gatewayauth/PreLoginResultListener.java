// Stand-in for the Ali phone-number auth SDK (com.mobile.auth.gatewayauth): number pre-fetch listener.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
