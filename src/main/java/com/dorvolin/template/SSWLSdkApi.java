/*
 * Defines the SDK's abstract account, payment and lifecycle surface and its shared instance.
 * getInstance lazily builds an SdkApiDelegate around a new SSWLSdkApiImpl.
 * ActivityLifecycleTracker casts the result back to SdkApiDelegate to reach that implementation,
 * so changing the concrete type built here breaks that cast.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.lifecycle.ILifecycle;

public abstract class SSWLSdkApi implements ILifecycle {

    private static SSWLSdkApi instance;

    protected SSWLSdkApi(){
    }

    /**
     * 获取SSWLSdkApi实例
     * @return SSWLSdkApi
     */
    public static SSWLSdkApi getInstance() {
        if (instance == null) {
            synchronized (SSWLSdkApi.class) {
                if (instance == null) {
                    instance = new SdkApiDelegate(new SSWLSdkApiImpl());
                }
            }
        }
        return instance;
    }

    public abstract void attachBaseContext(Context context);
    public abstract void initApplication(Application application);

    /**
     * 初始化SDK
     * @param activity
     * @param callback
     */
    abstract public void init(Activity activity, ISSWLCallback callback);

    /**
     * 登录
     * @param activity
     */
    abstract public void login(Activity activity);

    /**
     * 登出
     * @param activity
     */
    abstract public void logout(Activity activity);

    /**
     * 充值
     * @param activity
     * @param payParam
     */
    abstract public void pay(Activity activity, PayParam payParam);

    /**
     * 上报游戏角色信息
     * @param activity
     * @param roleParam
     */
    abstract public void uploadUserData(Activity activity, RoleParam roleParam);

    /**
     * 退出游戏
     * @param activity
     * @return
     */
    abstract public boolean exit(Activity activity);
}
