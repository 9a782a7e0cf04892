package com.dorvolin.template.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.lifecycle.ILifecycle;

/**
 * One channel's SDK, built by name (ChannelClassResolver) through its public no-argument
 * constructor.
 */
public interface IChannelSdk extends ILifecycle {
    void attachBaseContext(Context context);

    void initApplication(Application application);

    /**
     * The callback given here is how the channel later reports init, login, logout, exit and pay
     * results.
     */
    void init(Activity activity, SdkCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * Turns the game's PayParam into the OrderParam type that pay takes.
     */
    OrderParam createOrderParam(PayParam payParam);

    void pay(Activity activity, OrderParam orderParam);

    void uploadUserData(Activity activity, RoleParam roleParam);

    boolean exit(Activity activity);
}
