// Stand-in for the Ali phone-number auth SDK (com.mobile.auth.gatewayauth): its log switch.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class PnsReporter {
    boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    void log(String msg) {
        if (loggerEnable) Log.i("PnsReporter", msg);
    }
}
