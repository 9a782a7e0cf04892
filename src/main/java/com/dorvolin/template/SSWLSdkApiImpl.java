/*
 * Routes each game-facing SDK call to a channel SDK object that is chosen at runtime from the
 * app's channel id. For channel ids above 1 it may add a second channel object built from the
 * class for id 1. Setup has a fixed order: attachBaseContext and initApplication first, then init,
 * then login; applicationReady and initialized track that order, and init or login throw or warn
 * when it is broken. Channel results come back through SdkCallbackImpl, which passes them to the
 * single static game callback, in some cases after a server round-trip through SdkApi for login,
 * order creation or payment query. UserCache keeps state across launches: the cached online status
 * that decides the extra channel, and order numbers still waiting for a confirmed notify.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.api.response.OnlineStatusResponse;
import com.dorvolin.sdk.api.response.PayCheckResponse;
import com.dorvolin.sdk.api.response.RechargeOrderResponse;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.api.SdkApi;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.util.CurrentProcessUtils;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.LoginData;
import com.dorvolin.template.api.SdkCallback;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.channel.ChannelClassResolver;
import com.dorvolin.template.util.AppInfoUtils;
import com.dorvolin.template.util.DialogUtils;
import com.dorvolin.template.util.ReflectUtil;
import com.dorvolin.template.util.UserCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

/**
 * sdk api实现
 */
class SSWLSdkApiImpl extends SSWLSdkApi {
    /**
     * Set by initChannelSdk from app info, and 0 means it has not been read yet. initExtraChannel
     * may force it to 1, which makes every later channelId > 1 check false for the rest of the
     * process. hookInstrumentation reads it before initApplication's own initChannelSdk call, so
     * at that point it holds whatever an earlier attachBaseContext call stored.
     */
    private static int channelId;

    /**
     * Used only in the main process when the Instrumentation hook is not installed. Keeping the
     * reference lets a repeated initApplication unregister the old tracker, so activity callbacks
     * are not delivered twice.
     */
    private ActivityLifecycleTracker activityTracker;

    /**
     * Bound to the main looper, so the channel's login, logout and pay run on the UI thread
     * whatever thread the game calls from. The 2-second debounce resets also run here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only after the channel's initApplication returns, so it stays false when no
     * channel object could be built. init and login throw while it is false.
     */
    private volatile boolean applicationReady = false;
    /**
     * Written only by SdkCallbackImpl when a channel reports init success or failure, not by init
     * itself. init therefore returns early only once a channel has reported success.
     */
    private volatile boolean initialized = false;

    /**
     * Built once by initChannelSdk through reflection. While it is null, nearly every public
     * method logs and returns without doing anything.
     */
    private IChannelSdk channelSdk;
    /**
     * Set only by initExtraChannel when the cached online status is not "0". Lifecycle, upload and
     * permission calls also reach it when it is a different object from channelSdk.
     */
    private IChannelSdk extraChannelSdk;
    /**
     * Together with channelId > 1, decides whether init fetches the online status and whether pay
     * creates the order on the server first. It is set before the extra object is built, so it
     * stays true even if that construction throws.
     */
    private static boolean hasExtraChannel = false;

    protected SSWLSdkApiImpl() {
    }

    /**
     * Resolves the channel here, so the later initChannelSdk call from initApplication finds
     * channelSdk set and channelId non-zero and reuses the same object instead of building
     * another.
     */
    @Override
    public void attachBaseContext(Context base) {
        Logger.info("\n\n=======================   attachBaseContext  =================================");
        initChannelSdk(base);
        if (channelSdk == null) {
            Logger.e("attachBaseContext mChannelSdk == null");
            return;
        }
        channelSdk.attachBaseContext(base);
    }

    @Override
    public void initApplication(final Application application) {
        Logger.info("\n\n=======================   Application:" + application.getApplicationInfo().className
                + " onCreate =================================");
        //初始化activity生命周期管理. 主进程中初始化
        if (application.getPackageName().equals(CurrentProcessUtils.getProcessName(application))) {
            if (!hookInstrumentation()) {
                if (null != activityTracker) {
                    application.unregisterActivityLifecycleCallbacks(activityTracker);
                }
                activityTracker = new ActivityLifecycleTracker();
                application.registerActivityLifecycleCallbacks(activityTracker);
            }
        }
        initChannelSdk(application);
        if (channelSdk == null) {
            Logger.e("initApplication mChannelSdk == null");
            return;
        }

        // Channel ids 0 and 1 skip the extra channel. For higher ids the extra channel's
        // initApplication runs before the primary one's, and it may set channelId back to 1.
        if (channelId > 1) {
            initExtraChannel(application);
        }

        // Reached only with a non-null channel. Marking ready after the channel call means an
        // exception thrown there leaves init blocked.
        channelSdk.initApplication(application);
        applicationReady = true;
    }

    /**
     * Builds the channel object only when none exists or the id is unset. It reads the id from app
     * info, maps it to a class name with ChannelClassResolver and calls that class's public
     * no-argument constructor. Reflection errors are logged and leave channelSdk unchanged, so a
     * later call retries while it is still null. A ClassCastException from the cast is not caught
     * and reaches the caller.
     */
    private void initChannelSdk(Context context) {
        String channelClassName = "";
        try {
            if (channelSdk == null || channelId == 0) {
                channelId = AppInfoUtils.getChannelId(context);
                Logger.debug("渠道id：" + channelId);
                channelClassName = ChannelClassResolver.getClassName(channelId);

                // For channel 1 with a non-empty meta value named lebianYun, the class for id 13
                // is loaded instead. channelId itself stays 1.
                if (channelId == 1 && !TextUtils.isEmpty(AppInfoUtils.getMetaValue(context, "lebianYun"))) {
                    channelClassName = ChannelClassResolver.getClassName(13);
                }

                channelSdk = (IChannelSdk) Class.forName(channelClassName).getConstructor().newInstance();
            }
        } catch (ClassNotFoundException e) {
            Logger.e("找不到渠道类：" + channelClassName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.e("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.e("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.e("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.e("调用目标异常");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current ActivityThread's mInstrumentation field with an InstrumentationProxy
     * that wraps the original object, all through reflection. A true result tells initApplication
     * not to register the lifecycle tracker. Any Throwable is logged and gives false.
     */
    private boolean hookInstrumentation() {
        if (channelId == 15) {
            return false;
        }
        try {
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");

            Method currentActivityThreadMethod = ReflectUtil.getDeclaredMethod(activityThreadCls, "currentActivityThread", (Class[]) null);
            Object activityThread = currentActivityThreadMethod.invoke(null, (Object[]) null);

            Field instrumentationField = ReflectUtil.getDeclaredField(activityThreadCls, "mInstrumentation");
            Object instrumentationObj = instrumentationField.get(activityThread);
            InstrumentationProxy proxy = new InstrumentationProxy((Instrumentation) instrumentationObj);
            instrumentationField.set(activityThread, proxy);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("hookSystemInstrumentation fail...");
            return false;
        }
    }

    /**
     * A cached online status of exactly "0" disables the extra channel and forces channelId to 1,
     * so pay and init then use only the primary channel. Any other value builds the id-1 class and
     * runs its initApplication. The status is written by init's getStatus callback, so a change
     * takes effect on the next launch. Reflection errors are only logged.
     */
    private void initExtraChannel(Application application) {
        try {
            if ("0".equals(UserCache.readOnlineStatus(application))) {
                hasExtraChannel = false;
                channelId = 1;
            } else {
                hasExtraChannel = true;
                extraChannelSdk = (IChannelSdk) Class.forName(ChannelClassResolver.getClassName(1)).getConstructor().newInstance();
                extraChannelSdk.initApplication(application);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * The game's callback, shared by every SdkCallbackImpl instance. init replaces it on each call
     * that gets past the initialized check.
     */
    private static ISSWLCallback sCallback;

    @Override
    public void init(Activity activity, ISSWLCallback callback) {
        if (initialized) {
            Logger.info("已初始化，无需再初始化");
            return;
        }
        // Stored before the applicationReady check, so it is recorded even when init then throws.
        ActivityLifecycleTracker.trackedComponent = activity.getComponentName();
        if (!applicationReady) {
            throw new RuntimeException("请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        Logger.info("\n\n=======================  初始化 Activity：" + activity.getComponentName().getClassName() + ", 进程 =  " + CurrentProcessUtils.getProcessName(activity) + "   =================================");
        sCallback = callback;
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        if (sCallback == null) {
            Logger.e("sSSWLCallback == null");
            return;
        }
        // With an extra channel, that channel initializes first with official=true; its success
        // handler then starts the primary init. The game therefore hears of success only after
        // both channels have initialized. Without an extra channel, the primary channel
        // initializes directly.
        if (channelId > 1 && extraChannelSdk != null) {
            extraChannelSdk.init(activity, new SdkCallbackImpl(activity, true));
        } else {
            initChannel(activity);
        }

        // The server's online flag is cached for initExtraChannel on the next launch. Errors are
        // ignored, which keeps the previously cached value.
        if (channelId > 1 && hasExtraChannel) {
            SdkApi.getInstance().getStatus(activity, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse response) {
                    OnlineStatusResponse data = (OnlineStatusResponse) response;
                    UserCache.writeOnlineStatus(activity, data.getIsOnline());
                }

                @Override
                public void onError(int errorCode, String msg) {

                }
            });
        }

        // Orders stored by notifyAppEvent and not yet confirmed are sent again on a worker thread,
        // 2 seconds apart, so init returns at once. Any exception ends the loop, leaving the
        // remaining orders cached for the next init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // notifyAppEvent stores each order again before sending, and removes it only
                    // on a server success, so an order that fails again stays cached.
                    String[] orders = UserCache.getNotifyOrders(activity);
                    if (orders != null && orders.length > 0) {
                        for (int i = 0; i < orders.length; ++i) {
                            //间隔2s 通知一次
                            notifyAppEvent(activity, orders[i]);
                            Thread.sleep(2000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Passes official=false, so this channel's init result goes straight to the game callback.
     * Called from init, or from the extra channel's success callback.
     */
    private void initChannel(Activity activity) {
        channelSdk.init(activity, new SdkCallbackImpl(activity, false));
    }

    /**
     * Caches the order number before the request, so it survives a failed or unanswered call and
     * is resent by the next init. It is removed only when the server answers with success; errors
     * leave it in the cache.
     */
    private void notifyAppEvent(Activity activity, String orderSn) {
        UserCache.addNotifyOrder(activity, orderSn);
        SdkApi.getInstance().getToken(activity, orderSn, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse result) {
                PayCheckResponse response = (PayCheckResponse) result;
                UserCache.removeNotifyOrder(activity, orderSn);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Debounce flag for login. After an accepted call it stays false for 2 seconds, and calls in
     * that window are logged and dropped. For example, taps at 0 s and 1.5 s start one login,
     * while a third tap at 2.5 s is accepted again.
     */
    private boolean loginReady = true;

    @Override
    public void login(final Activity activity) {
        Logger.info("\n\n=======================   登录:" + activity.getComponentName().getClassName() + " ，进程：" + CurrentProcessUtils.getProcessName(activity) + "   =================================");
        if (!applicationReady) {
            throw new RuntimeException("尚未初始化，请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        try {
            // A missing init only shows a tip, and the login still goes ahead. Any Throwable from
            // showing the tip is swallowed so the login is not stopped.
            if (!initialized) {
                //未初始化
                DialogUtils.showTip(activity, "尚未初始化，请在游戏运行的activity onCreate方法中调用SSWLSdkApi.getInstance().init()初始化");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        if (!loginReady) {
            Logger.info("点击登录太频繁，忽略...");
            return;
        }
        loginReady = false;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginReady = true;
            }
        }, 2000);

        // Posted rather than called, so the channel login runs on the main thread and this method
        // returns before it starts.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity);
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        Logger.info("\n\n=======================  " + activity.getComponentName().getClassName() + " 登出   =================================");
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        // No debounce applies here, so every call posts a channel logout.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                channelSdk.logout(activity);
            }
        });
    }

    /**
     * Debounce flag for pay, with the same 2-second window as loginReady.
     */
    private boolean payReady = true;

    /**
     * Has two routes. With an extra channel, the order is first created on the server through
     * payOrder. The server reply then leads either to an H5 page in PayActivity or to a channel
     * payment that carries the server order id. Without an extra channel, the channel pays
     * directly with its own order parameters.
     */
    @Override
    public void pay(final Activity activity, final PayParam payParam) {
        Logger.info("\n\n=======================   " + activity.getComponentName().getClassName() + " 支付   =================================");
        Logger.debug("\n\npayParam = " + payParam.toString());
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        if (!payReady) {
            Logger.info("点击支付太频繁，忽略...");
            return;
        }
        payReady = false;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payReady = true;
            }
        }, 2000);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (channelId > 1 && hasExtraChannel) {
                    // Price is in cents: price 600 with count 2 gives "12.0". The cents are
                    // multiplied before the one division, so 10 cents times 3 gives "0.3".
                    String money = String.valueOf(payParam.getPrice() * payParam.getCount() / 100.0);
                    // This first createOrderParam call only supplies the channel-specific extra
                    // parameters sent to the server. The parameters actually paid with are built
                    // again inside the callback.
                    OrderParam orderParam = channelSdk.createOrderParam(payParam);
                    Map<String, String> channelParams = orderParam.getExtraParam();
                    SdkApi.getInstance().payOrder(activity, channelParams, money,
                            payParam.getServerID(), payParam.getCpOrderId(), payParam.getProductId(),
                            payParam.getProductName(), payParam.getProductDesc(), payParam.getRoleID(),
                            payParam.getRoleName(), String.valueOf(payParam.getRoleLevel()),
                            payParam.getExtend(), payParam.getCpSendGoldUrl(), new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse response) {
                            RechargeOrderResponse orderResponse = (RechargeOrderResponse) response;
                            String orderSn = orderResponse.getOrderSn();
                            String h5Url = orderResponse.getOrderExtra();
                            // A non-empty order extra is used as the H5 URL, and the payment is
                            // handed to PayActivity with the order number, role, product and money
                            // fields. The money is computed the same way as above.
                            if (!TextUtils.isEmpty(h5Url)) {
                                Intent intent = new Intent(activity, PayActivity.class);
                                intent.putExtra("order_sn", orderSn);
                                intent.putExtra("game_role_id", payParam.getRoleID());
                                intent.putExtra("game_role_name", payParam.getRoleName());
                                intent.putExtra("game_role_level", String.valueOf(payParam.getRoleLevel()));
                                intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
                                intent.putExtra("money", String.valueOf(payParam.getPrice() * payParam.getCount() / 100.0));
                                intent.putExtra("extinfo", payParam.getExtend());
                                intent.putExtra("goods_id", payParam.getProductId());
                                intent.putExtra("goods_name", payParam.getProductName());
                                intent.putExtra("goods_desc", payParam.getProductDesc());
                                intent.putExtra("server", payParam.getServerID());
                                intent.putExtra("h5_url", h5Url);
                                intent.putExtra("cp_send_gold_url", payParam.getCpSendGoldUrl());
                                activity.startActivity(intent);
                            } else {
                                OrderParam orderParam = channelSdk.createOrderParam(payParam);
                                orderParam.setSswlOrderId(orderSn);
                                // The channel receives the server's order number and the whole
                                // response data as a string, alongside its own order parameters.
                                orderParam.setExtraResult(response.getData().toString());

                                channelSdk.pay(activity, orderParam);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // Only error code -1018 shows a dialog: its positive button calls the
                            // channel logout and its negative button just dismisses it. Every
                            // other error ends the payment with no callback to the game.
                            if (errorCode == -1018) {
                                new AlertDialog.Builder(activity).setTitle("温馨提示")
                                        .setMessage("您的登录信息过期，请重新登录之后再进行充值")
                                        .setNegativeButton("暂不充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        channelSdk.logout(activity);
                                    }
                                }).show();
                            }
                        }
                    });
                } else {
                    // The channel builds its order parameters and pays with them, without any
                    // server order step.
                    OrderParam orderParam = channelSdk.createOrderParam(payParam);
                    channelSdk.pay(activity, orderParam);
                }
            }
        });
    }

    @Override
    public void uploadUserData(final Activity activity, RoleParam roleParam) {
        Logger.info("\n\n=======================   " + activity.getComponentName().getClassName() + " 上传用户数据   =================================");
        Logger.debug("角色数据：" + roleParam.toString());
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return;
        }
        channelSdk.uploadUserData(activity, roleParam);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.uploadUserData(activity, roleParam);
        }
        UserCache.setRoleParam(activity, roleParam);
    }

    @Override
    public boolean exit(final Activity activity) {
        Logger.info("\n\n=======================   " + activity.getComponentName().getClassName() + " 退出   =================================");
        if (channelSdk == null) {
            Logger.e("mChannelSdk == null");
            return false;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger.e("请确认是否在Android主线程调用exit方法,当前是： " + Looper.myLooper());
        }
        return channelSdk.exit(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onStop mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onStop   =================================");
        channelSdk.onStop(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onDestroy mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onDestroy   =================================");
        channelSdk.onDestroy(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onResume(final Activity activity) {
        if (channelSdk == null) {
            Logger.e("onResume mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onResume   =================================");
        channelSdk.onResume(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onPause mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onPause   =================================");
        channelSdk.onPause(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onStart mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onStart   =================================");
        channelSdk.onStart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onRestart mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onRestart   =================================");
        channelSdk.onRestart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channelSdk == null) {
            Logger.e("onNewIntent mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onNewIntent    =================================");
        channelSdk.onNewIntent(activity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onLaunchCreate(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchCreate mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchCreate   =================================");
        channelSdk.onLaunchCreate(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchCreate(activity);
        }
    }

    @Override
    public void onLaunchStart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchStart mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchStart   =================================");
        channelSdk.onLaunchStart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchStart(activity);
        }
    }

    @Override
    public void onLaunchResume(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchResume mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchResume   =================================");
        channelSdk.onLaunchResume(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchResume(activity);
        }
    }

    @Override
    public void onLaunchPause(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchPause mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchPause   =================================");
        channelSdk.onLaunchPause(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchPause(activity);
        }
    }

    @Override
    public void onLaunchStop(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchStop mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchStop   =================================");
        channelSdk.onLaunchStop(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchStop(activity);
        }
    }

    @Override
    public void onLaunchDestroy(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchDestroy mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchDestroy   =================================");
        channelSdk.onLaunchDestroy(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchDestroy(activity);
        }
    }

    @Override
    public void onLaunchRestart(Activity activity) {
        if (channelSdk == null) {
            Logger.e("onLaunchRestart mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   lauchActivity " + activity.getComponentName().getClassName() + " onLaunchRestart   =================================");
        channelSdk.onLaunchRestart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchRestart(activity);
        }
    }

    @Override
    public void onLaunchNewIntent(Activity activity, Intent intent) {
        if (channelSdk == null) {
            Logger.e("onLaunchNewIntent mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   launchActivity " + activity.getComponentName().getClassName() + " onLaunchNewIntent   =================================");
        channelSdk.onLaunchNewIntent(activity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channelSdk == null) {
            Logger.e("onActivityResult mChannelSdk == null");
            return;
        }
        Logger.info("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onActivityResult   =================================");
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.w("min77", "\n\n=======================   activity " + activity.getComponentName().getClassName() + " onRequestPermissionsResult  requestCode = " + requestCode + " =================================");
        Log.w("min77", "\n\n=======================   进程 =  " + CurrentProcessUtils.getProcessName(activity) + " =================================");
        Log.w("min77", "\n\n=======================   permissions.length =  " + permissions.length + " =================================");
        if (permissions.length > 0) {
            for (int x = 0; x < permissions.length; x++) {
                Log.w("min77", "permission = " + permissions[x] + " , grantResult = " + grantResults[x]);
            }
        }
        if (channelSdk == null) {
            Logger.e("onRequestPermissionsResult mChannelSdk == null");
            return;
        }
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts AntiAddictionService with the uid and limit only when the limit is positive; zero or
     * a negative value only logs. onLogout stops the same service.
     */
    private void startAntiAddiction(Activity activity, boolean underage, int limitTotalPlayTime, String uid, int age) {
        Logger.i("playTime", "年龄：" + age);
        if (limitTotalPlayTime > 0) {
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", uid);
            intent.putExtra("limit_total_play_time", limitTotalPlayTime);
            activity.startService(intent);
        } else {
            Logger.i("playTime", "已成年或者未知年龄");
        }
    }

    /**
     * One instance is created per channel init call. isOfficialSdk is true only for the extra
     * channel's callback, whose init success starts the primary channel instead of notifying the
     * game. The activity field can be replaced by onPayResult.
     */
    private class SdkCallbackImpl implements SdkCallback {
        private Activity activity;
        private boolean isOfficialSdk;

        public SdkCallbackImpl(Activity activity, boolean official) {
            this.activity = activity;
            isOfficialSdk = official;
        }

        @Override
        public void onInitSuccess() {
            Logger.debug("SSWLSdkApiImpl onInitSuccess: isOfficalSdk = " + isOfficialSdk);
            initialized = true;
            if (isOfficialSdk) {
                initChannel(activity);
            } else {
                sCallback.onInitSuccess();
            }
        }

        @Override
        public void onInitFail(String errorMsg) {
            Logger.e("SSWLSdkApiImpl onInitFail:" + errorMsg);
            initialized = false;
            sCallback.onInitFail(errorMsg);
        }

        @Override
        public void onLoginSuccess(LoginData loginData) {
            Logger.debug("SSWLSdkApiImpl onLoginSuccess:" + loginData.toString());
            //数据中已包含登录结果
            if (loginData.hasLoginResult()) {
                TreeMap<String, String> params = loginData.getParams();
                String h5Token = params.get("code");
                String userToken = params.get("token");
                String uid = params.get("userId");
                String h5URL = params.get("gameUrl");
                int underage;
                try {
                    // A missing or non-numeric value makes parseInt throw, and the field becomes
                    // -1. For example, with no "underage" key, parseInt(null) throws and underage
                    // is -1.
                    underage = Integer.parseInt(params.get("underage"));
                } catch (Throwable e) {
                    Logger.e("未成年字段：" + e.getMessage());
                    underage = -1;
                }
                int age;
                try {
                    age = Integer.parseInt(params.get("age"));
                } catch (Throwable e) {
                    Logger.e("年龄字段：" + e.getMessage());
                    age = -1;
                }
                try {
                    Integer.parseInt(params.get("limitTotalPlayTime"));
                } catch (NumberFormatException e) {
                    Logger.e("可玩游戏时长：" + e.getMessage());
                }
                String userName = loginData.getUserName();
                sCallback.onLoginSuccess(new LoginResult(userToken, h5Token, uid, userName, h5URL, underage, age));
                return;
            }

            // On a server error, the channel is logged out and no onLoginFail reaches the game
            // from this path.
            SdkApi.getInstance().login(activity, loginData.getParams(), new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse result) {
                    LoginResponse response = (LoginResponse) result;
                    String userToken = response.getToken();
                    String h5Token = response.getDataCode();
                    String uid = response.getUserId();
                    String userName = response.getUserName();
                    String h5URL = response.getH5GameUrl();
                    int underage = response.getUnderage();
                    int age = response.getAge();
                    sCallback.onLoginSuccess(new LoginResult(userToken, h5Token, uid, userName, h5URL, underage, age));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    channelSdk.logout(activity);//登录失败退出登录
                }
            });
        }

        @Override
        public void onLoginFail(String errorMsg) {
            Logger.e("onLoginFail onLoginFail:" + errorMsg);
            sCallback.onLoginFail(errorMsg);
            if (!TextUtils.isEmpty(errorMsg)) {
                // The game is told of the failure first; the error text "404" also triggers an app
                // status notice with no callback.
                if ("404".equals(errorMsg)) {
                    SdkApi.getInstance().notifyAppStatus(activity, null);
                }
            }
        }

        @Override
        public void onLogout(boolean autoShowLogin) {
            Logger.debug("SSWLSdkApiImpl onLogout");
            try {
                Intent intent = new Intent(activity, AntiAddictionService.class);
                activity.stopService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sCallback.onLogout(autoShowLogin);
        }

        @Override
        public void onChannelExit() {
            Logger.debug("SSWLSdkApiImpl onChannelExit");
            sCallback.onChannelExit();
        }

        @Override
        public void onGameExit() {
            Logger.debug("SSWLSdkApiImpl onGameExit");
            sCallback.onGameExit();
        }

        @Override
        public void onPayResult(PayResult response) {
            Logger.debug("SSWLSdkApiImpl onPaySuccess");
            Activity currentActivity = activity;
            if (currentActivity == null || currentActivity.isFinishing()) {
                //当前Activity不可用时取弱引用中的Activity
                currentActivity = (Activity) ActivityLifecycleTracker.resumedActivityRef.get();
            }

            // The live activity found replaces the bound one for this and later calls. With none,
            // the bound one still serves as the context of the requests below, so a required
            // query is still made.
            if (currentActivity == null || currentActivity.isFinishing()) {
                Logger.e(" Activity = null");
            } else {
                activity = currentActivity;
            }
            // A null result skips both the notify and the query, and success is reported at once.
            if (response == null) {
                sCallback.onPaySuccess();
                return;
            }
            if (response.isNeedNotifyResult()) {
                notifyAppEvent(activity, response.getOrderSn());

            }

            if (!response.isNeedQueryResult()) {
                sCallback.onPaySuccess();
                return;
            }

            // The server's answer decides the outcome: success calls onPaySuccess, and an error
            // passes its message to onPayFail.
            SdkApi.getInstance().openPay(activity, response.getOrderSn(), new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse result) {
                    sCallback.onPaySuccess();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    sCallback.onPayFail(msg);
                }
            });
        }

        @Override
        public void onPayFail(String errorMsg) {
            Logger.debug("SSWLSdkApiImpl onPayFail:" + errorMsg);
            sCallback.onPayFail(errorMsg);
        }
    }
}
