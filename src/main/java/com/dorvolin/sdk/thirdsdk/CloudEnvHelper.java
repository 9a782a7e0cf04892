/*
 * Helpers for a cloud-phone environment. isSscloudEnv reads a system property through reflection.
 * sendPaymentUrl broadcasts a payment URL to one fixed package. getUserPhoneId reads an id from a
 * content provider and keeps it in a static cache.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvolin.sdk.util.Logger;

import java.lang.reflect.Method;

public class CloudEnvHelper {

    private static String cachedUserPhoneId;
    private static final Uri paymentUri = Uri.parse("package://com.cloudapp.cloud");
    private static final String PAYMENT_URL_ACTION = "com.cloudapp.cloud.PAYMENT_URL";
    private static final String PAYMENT_RECEIVER_PACKAGE = "com.cloudapp.cloud";

    public static boolean isSscloudEnv() {
        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection. Any
            // failure (class, method or invoke) is caught and reported as false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            String value = (String) (get.invoke(c, "persist.sys.env.key"));
            if ("sscloud".equals(value)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void sendPaymentUrl(Context context, String payUrl){
        Logger.info("cloud payUrl = " + payUrl);
        Intent intent = new Intent(PAYMENT_URL_ACTION);
        intent.putExtra("payment_url", payUrl);
        intent.setData(paymentUri);
        // setPackage limits delivery of the broadcast to that single package.
        intent.setPackage(PAYMENT_RECEIVER_PACKAGE);
        context.sendBroadcast(intent);
    }

    public static String getUserPhoneId(Context context){
        if (TextUtils.isEmpty(cachedUserPhoneId)){
            cachedUserPhoneId = queryCloudString(context, "userPhoneId");
        }
        // A null or empty answer is stored as "unknown". Because that string is not empty, later
        // calls return it without querying the provider again.
        cachedUserPhoneId = TextUtils.isEmpty(cachedUserPhoneId) ? "unknown" : cachedUserPhoneId;
        return cachedUserPhoneId;
    }

    public static String queryCloudString(Context context, String id){
        return context.getContentResolver().getType(Uri.parse("content://com.dorvolin.cloudhw.provider/string/" + id));
    }
}
