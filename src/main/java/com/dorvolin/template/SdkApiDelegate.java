/*
 * Implements the public SSWLSdkApi surface by passing calls to the SSWLSdkApiImpl given at
 * construction. Application setup, init, login, logout, pay, role upload, exit, activity results
 * and permission results are forwarded, while the onLaunch* and activity lifecycle methods are
 * empty. Lifecycle events reach the implementation another way: InstrumentationProxy fetches it
 * through getDelegate and calls it directly.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;

/**
 * SDK接口实现，将调用转发给SSWLSdkApiImpl，生命周期回调在此为空实现
 */
class SdkApiDelegate extends SSWLSdkApi {

    /**
     * Target of all forwarding, held without a null check; a null impl makes each forwarded call
     * throw NullPointerException.
     */
    private SSWLSdkApiImpl delegate;

    public SdkApiDelegate(SSWLSdkApiImpl impl) {
        delegate = impl;
    }

    /**
     * Used by InstrumentationProxy to reach the implementation for lifecycle callbacks, bypassing
     * the empty lifecycle methods of this class.
     */
    public SSWLSdkApiImpl getDelegate() {
        return delegate;
    }

    @Override
    public void attachBaseContext(Context base) {
        delegate.attachBaseContext(base);
    }

    /**
     * 在Application中初始化SDK
     */
    @Override
    public void initApplication(Application application) {
        delegate.initApplication(application);
    }

    /**
     * 初始化SDK
     *
     * @param initCallback   SDK初始化结果回调接口，详情查看{@link ISSWLCallback}
     */
    @Override
    public void init(Activity activity, ISSWLCallback initCallback) {
        delegate.init(activity, initCallback);
    }

    /**
     * 登录接口
     */
    @Override
    public void login(Activity activity) {
        delegate.login(activity);
    }

    /**
     * 注销接口
     */
    @Override
    public void logout(Activity activity) {
        delegate.logout(activity);
    }

    /**
     * 支付接口
     */
    @Override
    public void pay(Activity activity, PayParam payParam) {
        delegate.pay(activity, payParam);
    }

    /**
     * 上传角色信息接口
     */
    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        delegate.uploadUserData(activity, roleParam);
    }

    /**
     * 退出接口
     */
    @Override
    public boolean exit(Activity activity) {
        // Returns the implementation's result unchanged.
        return delegate.exit(activity);
    }

    /**
     * This and the lifecycle methods below it, down to onNewIntent, are empty, so calling them on
     * the public API has no effect; the real callbacks come from the proxy.
     */
    @Override
    public void onLaunchCreate(Activity launchActivity) {

    }

    @Override
    public void onLaunchStart(Activity launchActivity) {

    }

    @Override
    public void onLaunchResume(Activity launchActivity) {

    }

    @Override
    public void onLaunchPause(Activity launchActivity) {

    }

    @Override
    public void onLaunchStop(Activity launchActivity) {

    }

    @Override
    public void onLaunchDestroy(Activity launchActivity) {

    }

    @Override
    public void onLaunchRestart(Activity launchActivity) {

    }

    @Override
    public void onStart(Activity mainActivity) {

    }

    @Override
    public void onResume(Activity mainActivity) {

    }

    @Override
    public void onPause(Activity mainActivity) {

    }

    @Override
    public void onStop(Activity mainActivity) {

    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {

    }

    @Override
    public void onRestart(Activity mainActivity) {

    }

    @Override
    public void onNewIntent(Activity mainActivity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results and permission results are not produced by InstrumentationProxy, so
        // they reach the implementation only when the host calls them on this API.
        delegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
