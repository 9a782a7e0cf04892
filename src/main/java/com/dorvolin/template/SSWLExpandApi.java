/*
 * Declares the identity-verification entry points and hands out one lazily created VerifyIdCardApi
 * as the shared instance. The volatile field lets the double-checked lock publish a fully built
 * object to other threads.
 */
package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;

public abstract class SSWLExpandApi {

    private volatile static SSWLExpandApi instance;

    protected SSWLExpandApi(){
    }

    public static SSWLExpandApi getInstance() {
        if (instance == null) {
            synchronized (SSWLExpandApi.class) {
                if (instance == null) {
                    instance = new VerifyIdCardApi();
                }
            }
        }
        return instance;
    }

    /**
     * 验证身份
     * @param activity
     * @param callback
     * @return
     */
    @Deprecated
    abstract public boolean verifyIdCard(Activity activity, IVerifyIdCardVCallback callback);

    /**
     * 验证身份2
     * @param activity
     * @param callback
     * @return
     */
    abstract public boolean verifyIdCard2(Activity activity, IVerifyIdCardVCallback2 callback);



}
