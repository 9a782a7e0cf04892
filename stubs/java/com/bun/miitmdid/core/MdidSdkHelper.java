// Stand-in for the MSA OAID SDK: checks its set-up (entry for 1.0.13, certificate once one was given), then answers the listener at once with an OAID derived from the device's ANDROID_ID; returns the SDK's codes.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class MdidSdkHelper {
    private static Boolean certOk;

    private static class Supplier implements com.bun.supplier.IdSupplier, com.bun.miitmdid.interfaces.IdSupplier {
        private final String oaid;

        /**
         * Unlike the real SDK, which asks the phone maker's id service, this derives the OAID from
         * ANDROID_ID and always reports it supported and unlimited.
         */
        Supplier(Context context) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes()).toString();
        }

        public String getOAID() {
            return oaid;
        }

        public boolean isSupported() {
            return true;
        }

        public boolean isLimited() {
            return false;
        }
    }

    public static boolean InitCert(Context context, String pem) {
        certOk = pem != null && pem.contains("BEGIN CERTIFICATE");
        return certOk;
    }

    public static int InitSdk(Context context, boolean log, com.bun.supplier.IIdentifierListener listener) {
        if (!JLibrary.entered) return 1008615;
        listener.OnSupport(true, new Supplier(context));
        if (log) Log.d("MdidSdkHelper", "InitSdk 1.0.13");
        return 1008614;
    }

    public static int InitSdk(Context context, boolean log, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        if (Boolean.FALSE.equals(certOk)) return 1008616;
        Supplier supplier = new Supplier(context);
        listener.OnSupport(true, supplier);
        listener.onSupport(supplier);
        if (log) Log.d("MdidSdkHelper", "InitSdk");
        return 1008614;
    }
}
