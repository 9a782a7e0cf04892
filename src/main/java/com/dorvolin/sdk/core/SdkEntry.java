/*
 * Runs as one process-wide singleton through which a host game drives the SDK. initApplication
 * prepares services from the Application and registers an activity lifecycle tracker.
 * init(activity, callback) then wraps the caller's SdkCallback in an ExtendedSdkCallback stored in
 * SdkCallbacks.eventCallback, waits for the OAID lookup to settle and requests runtime
 * permissions. After that it runs a pre-init call and initAfterAuth, which fetches server config
 * and reports init success or failure through that wrapper. After login, onAccountChanged starts a
 * main-handler loop that shows the float ball, notices and reminders once a live activity is in
 * front. The other public methods open SDK screens, report role events with delayed online-time
 * reports, and forward activity lifecycle calls to SdkManager.
 */
package com.dorvolin.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.PermissionCallback;
import com.dorvolin.sdk.callback2.ResponseCallback;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.api.SdkService;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.app.ExtendedSdkApi;
import com.dorvolin.sdk.callback.AntiAddictionCallback;
import com.dorvolin.sdk.callback.ExtendedSdkCallback;
import com.dorvolin.sdk.callback.UnderageCallback;
import com.dorvolin.sdk.callback.SdkCallback;
import com.dorvolin.sdk.data.model.LoginInfo;
import com.dorvolin.sdk.data.model.PayCloseEvent;
import com.dorvolin.sdk.data.model.SdkPayParam;
import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.data.model.VerifyResult;
import com.dorvolin.sdk.init.SdkInitializer;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.antiaddction.countdown.FloatCountdown;
import com.dorvolin.sdk.module.download.DownloadManager;
import com.dorvolin.sdk.module.floating.FloatingWindowManager;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.module.main.OrderRequester;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.module.usercenter.UserCenterManager;
import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.api.response.AccountInfoResponse;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.BubbleResponse;
import com.dorvolin.sdk.api.response.RechargeOrderResponse;
import com.dorvolin.sdk.api.response.SdkConfigResponse;
import com.dorvolin.sdk.api.response.UpgradeResponse;
import com.dorvolin.sdk.api.response.VersionResponse;
import com.dorvolin.sdk.safe.SswlJNIUtils;
import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.thirdsdk.AliPhoneNumberAuthManager;
import com.dorvolin.sdk.thirdsdk.AliSecurityGuard;
import com.dorvolin.sdk.thirdsdk.CrashReporter;
import com.dorvolin.sdk.thirdsdk.LebianChannelChecker;
import com.dorvolin.sdk.thirdsdk.LiveRoomManager;
import com.dorvolin.sdk.thirdsdk.PushInitializer;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.dorvolin.sdk.thirdsdk.oaid.OaidManager;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.AppUpdateHelper;
import com.dorvolin.sdk.util.CurrentProcessUtils;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.EnvChecker;
import com.dorvolin.sdk.util.DensityUtils;
import com.dorvolin.sdk.util.LogRecorder;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginStateManager;
import com.dorvolin.sdk.util.SdkVersion;
import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.RoleEventUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SpannableUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.TimerManager;
import com.dorvolin.sdk.widget.dialog.AgreementUpdateDialog;
import com.dorvolin.sdk.widget.dialog.BindPhoneDialog;
import com.dorvolin.sdk.widget.dialog.ServiceDialog;
import com.dorvolin.sdk.widget.dialog.UpdateDialog;
import com.dorvolin.sdk.widget.textview.LinkSpan;
import com.dorvolin.sdk.widget.x5.WebViewManager;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * SDK主入口，接入方通过这个入口完成初始化和调用各种所需要的功能
 */
public class SdkEntry implements SdkService, ExtendedSdkApi {
    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance never sees a
     * partly built object.
     */
    private static volatile SdkEntry instance;
    /**
     * Replaced on every initApplication call; the previous tracker is unregistered first, so only
     * one tracker receives activity callbacks.
     */
    public ActivityLifecycleTracker lifecycleCallback;
    /**
     * Static and overwritten by each init call. The wrapper's methods read it when an event fires,
     * not when the wrapper is built, so a later init redirects events to the newest callback.
     */
    private static SdkCallback initCallback;
    /**
     * Set to true by the first of the OAID success, OAID failure or "not supported" paths and
     * never reset. It keeps the later paths from starting a second permission request.
     */
    private volatile Boolean oaidReady = false;
    /**
     * Minute counter advanced by the timer task scheduled in submitRoleInfo. Once it passes 35,
     * the task cancels the shared timer instead of saving.
     */
    private int onlineMinutes;
    /**
     * Kept in a field so the runnable can post itself again from inside run() while it waits for a
     * foreground activity.
     */
    private Runnable floatWindowTask;
    /**
     * Holds the bind-phone reminder currently on screen, so a new reminder first dismisses the old
     * one and click handlers can close it.
     */
    private PopupWindow bindPhonePopup;
    /**
     * Weak so a dismissed permission dialog does not keep the activity alive. onResume reads it
     * and then clears it after re-requesting permissions once.
     */
    private WeakReference<Activity> pendingPermissionActivity;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private SdkEntry() {
    }

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each building one.
     */
    public static SdkEntry getInstance() {
        if (instance == null) {
            synchronized (SdkEntry.class) {
                if (instance == null) {
                    instance = new SdkEntry();
                }
            }
        }
        return instance;
    }

    @Override
    public void initApplication(Application application) {
        // Domain settings are loaded before anything else in this method, so every later step that
        // builds requests already has them.
        DomainConfig.loadDomainConfig(application);

        // 监听activity的生命周期
        if (lifecycleCallback != null) {
            // Without this unregister, calling initApplication twice would leave two trackers
            // registered, and every lifecycle event would be handled twice.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallback);
        }

        lifecycleCallback = new ActivityLifecycleTracker(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallback);

        // Any Throwable from the native setup, including a missing library, is swallowed, so the
        // rest of application setup still runs.
        try {
            SswlJNIUtils.init(application);
        } catch (Throwable e) {
        }

        SswlConfigLoader.loadConfig(application);
        OaidManager.getInstance().initSdk(application);

        LogRecorder.setPackageName(application);
        SdkInitializer.getInstance().init();

        DensityUtils.initDensity(application, 1080, 1920, 3.0F);

        PushInitializer.init(application);

        // Loads the dynamic permission list from config here. getDynamicPermissions logs and
        // ignores any exception, so a config problem does not stop initApplication.
        getDynamicPermissions(application);

        // 仅在主进程中初始化
        if (application.getPackageName().equals(CurrentProcessUtils.getProcessName(application))) {
            DeviceInfo.getEmulatorInfo(application, null);
            SdkManager.getInstance().init(application);
            CrashReporter.getInstance().init(application);
            WebViewManager.init(application);
        }

        // Statistics, live room and WeChat setup run in every process, unlike the
        // main-process-only block above.
        StatisticsUtil.init(application);
        LiveRoomManager.getInstance().initSdk(application);
        WechatManager.init(application);
    }

    @Override
    public void init(final Activity activity, SdkCallback callback) {
        // The wrapper below looks this up at every event, so it must be set before any event can
        // fire.
        initCallback = callback;

        // Turned on at the start of init, before the OAID, permission and pre-init steps.
        DeviceInfo.enabled = true;

        // 注册回调监听
        SdkCallbacks.eventCallback = new ExtendedSdkCallback() {

            @Override
            public void onInitSuccess() {
                initCallback.onInitSuccess();
            }

            @Override
            public void onInitFail(String s) {
                initCallback.onInitFail(s);
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                initCallback.onLoginSuccess(loginInfo);
                // After the game is told about the login, a WebView is preloaded with the stored
                // login data for the init activity.
                WebViewManager.preload(activity, LoginStateManager.getInstance().getLoginData(activity));
            }

            @Override
            public void onLoginFail(String s) {
                initCallback.onLoginFail(s);
            }

            @Override
            public void onSwitchAccount() {
                initCallback.onSwitchAccount();
            }

            @Override
            public void onExit() {
                initCallback.onExit();
            }

            @Override
            public void onPayResult(final PayCloseEvent closeEvent) {
                Logger.i("sdk_debug", closeEvent.toString());
                // When the pay screen closes with an order that still needs confirming, the server
                // is queried by order number. A successful answer becomes onPaySuccess, and an
                // error becomes onPayFail with the server message.
                if (closeEvent.isNeedQueryResult()) {
                    if (activity != null) {
                        //查询订单结果（init 的 Activity 已结束时用 Application 查询）
                        PayManager.getInstance().queryRechargeResult(activity.isFinishing() ? activity.getApplicationContext() : activity, closeEvent.getOrderSn(), new AuthCallback() {
                            @Override
                            public void onAuthResult(BaseResponse baseResponse) {
                                initCallback.onPaySuccess();
                            }

                            @Override
                            public void onError(int i, String s) {
                                initCallback.onPayFail(s);
                            }
                        });
                    }
                } else {
                    // No query is needed, so the closed pay screen is reported as a success
                    // straight away.
                    initCallback.onPaySuccess();
                }
            }

            @Override
            public void onPayFail(String s) {
                initCallback.onPayFail(s);
            }

            @Override
            public void onAccountChanged() {
                // Fires after login or an account switch. The work below waits for a live
                // foreground activity, because the float ball and popups must attach to one.
                Logger.i("sdk_debug", "onShowFloatWindow...");
                //登录后1秒弹出浮标界面
                floatWindowTask = new Runnable() {
                    @Override
                    public void run() {
                        // The active activity is read again on every attempt, since the login
                        // screen may still be closing when the task first runs.
                        Activity curActivity = ActivityLifecycleTracker.getActiveActivity();
                        boolean foreground = curActivity != null && !curActivity.isFinishing();

                        if (foreground) {
                            FloatBallManager.getInstance().show();
                            refreshUnreadCount();
                            SharedPreferences preferences = SpUtil.getPreferences(curActivity);
                            // The three flags decide the branch. For example, bind_phone false,
                            // first_login false and pop_perfect_userinfo true lead to the bind
                            // reminder. On the very first login, first_login defaults to true, so
                            // the notice path runs instead.
                            boolean isBound = preferences.getBoolean("bind_phone", false);
                            boolean isFirstLogin = preferences.getBoolean("first_login", true);
                            boolean openBoundPage = preferences.getBoolean("pop_perfect_userinfo", false);
                            Logger.e("isFirstLogin:" + isFirstLogin + ", openBoundPage ? " + openBoundPage);
                            if (!isBound && !isFirstLogin && openBoundPage) {
                                showBoundPage();
                            } else {
                                FloatingWindowManager.getInstance().checkAndShowAfterLoginNotice(curActivity, new FloatingWindowManager.DismissCallback() {
                                    @Override
                                    public void onDismissed() {
                                        // 检查协议更新
                                        showProtocolIfUpdated(curActivity);
                                    }
                                });
                                // Written only on the notice path. This way the first login on a
                                // device never gets the bind reminder, but later logins can.
                                preferences.edit().putBoolean("first_login", false).apply();
                            }
                            // A push device id saved earlier is sent through LoginManager now that
                            // a user is logged in. An empty id is skipped.
                            String pushDeviceId = SpUtil.getAliPushDeviceId(curActivity);
                            if (!TextUtils.isEmpty(pushDeviceId)) {
                                LoginManager.getInstance().setPushDeviceId(curActivity, pushDeviceId, null);
                            }
                            AntiAddictionManager.getInstance().scheduleReport(curActivity.getApplication(), -1);
                        } else {
                            // There is no live foreground activity yet, so the same task posts
                            // itself again one second later. It keeps retrying with no cap until
                            // an activity is in front.
                            Logger.e("sdk_debug", "onShowFloatWindow curActivity = " + curActivity);
                            // 1s后检测界面是否有变化
                            ActivityLifecycleTracker.getMainHandler().postDelayed(floatWindowTask, 1000L);
                        }
                    }
                };
                // The first attempt runs one second after the account-change event.
                ActivityLifecycleTracker.getMainHandler().postDelayed(floatWindowTask, 1000L);
            }
        };

        // requestOaid returns at once whether OAID lookup is supported. The result callbacks may
        // come later, possibly on another thread.
        final boolean isSupport = OaidManager.getInstance().requestOaid(activity.getApplication(), new ResultCallback() {
            @Override
            public void onSucceed(String s) {
                BaseRequest.OAID = s;
                SdkManager.getInstance().setOaid(s);
                Log.i("sdk_debug", "-----> RequestData.OAID = " + BaseRequest.OAID);
                // Only the first OAID outcome starts the permission flow; later results still
                // update the stored OAID value.
                if (!oaidReady) {
                    oaidReady = true;
                    // Off the main thread, the permission request is posted to the main handler,
                    // so requestPermissions always runs on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }

            }

            @Override
            public void onFail(String s) {
                // A failed OAID lookup still moves on to permissions, so init goes ahead without
                // an OAID.
                Log.e("sdk_debug", "-----> RequestData.OAID fail :" + s + ", hasInit:" + oaidReady);
                if (!oaidReady) {
                    oaidReady = true;
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }

            }
        });

        // Stored on BaseRequest along with the OAID value that the callbacks set.
        BaseRequest.oaidSupported = isSupport;
        Log.i("sdk_debug", "oaid isSupport = " + isSupport);
        // When lookup is unsupported and no callback has already started the flow, permissions are
        // requested right away on the thread that called init.
        if (!isSupport && !oaidReady) {
            Log.e("sdk_debug", "-----> 不支持获取oaid");
            oaidReady = true;
            requestPermissions(activity);
        }
    }

    /**
     * The last accepted protocol version is stored per account under "protocol_version" plus the
     * account key, with -1 meaning none stored. With nothing stored, the server version is saved
     * silently. With stored 3 and server 4, a popup flag shows AgreementUpdateDialog, and without
     * the flag 4 is saved silently. With stored 4 and server 4, nothing happens. Request errors
     * are ignored.
     */
    private static void showProtocolIfUpdated(final Activity activity) {
        LoginManager.getInstance().requestProtocolVersion(activity, SswlConfigLoader.getProtocolId(activity), new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                VersionResponse response = (VersionResponse) baseResponse;
                SharedPreferences sp = SpUtil.getPreferences(activity);
                int currentProtocolVersion = sp.getInt("protocol_version" + SpUtil.getAccountKey(activity), -1);
                if (currentProtocolVersion != -1) {
                    if (currentProtocolVersion < response.getProtocolVersion()) {
                        if (response.isUpdatePopup()) {
                            AgreementUpdateDialog dialog = new AgreementUpdateDialog(activity, response.getUpdateContent(), response.getProtocolVersion());
                            dialog.show();
                        } else {
                            sp.edit().putInt("protocol_version" + SpUtil.getAccountKey(activity), response.getProtocolVersion()).apply();
                        }
                    }
                } else {
                    sp.edit().putInt("protocol_version" + SpUtil.getAccountKey(activity), response.getProtocolVersion()).apply();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Only a positive play-time limit starts AntiAddictionService, with the user id and limit as
     * extras. Zero or a negative value means an adult or unknown age, and no service is started.
     */
    private void startPlayTimeService(Activity activity, LoginInfo loginInfo) {
        int playTime = loginInfo.getPlayTime();
        Logger.i("playTime", "年龄：" + loginInfo.getAge() + " ，可玩时长:" + playTime);

        if (playTime > 0) {
            String uid = loginInfo.getUserId();
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", uid);
            intent.putExtra("limit_total_play_time", playTime);
            activity.startService(intent);
        } else {
            Logger.i("playTime", "已成年或者未知年龄");
        }
    }


    /**
     * When every permission in PermissionUtils.allPermissions is already granted, this goes
     * straight to loginAndInit; otherwise the system request is shown first.
     */
    private void requestPermissions(final Activity activity) {
        Logger.i("sdk_debug", "requestPermissions");
        if (PermissionUtils.hasPermissions(activity, PermissionUtils.allPermissions)) {
            loginAndInit(activity);
        } else {
            Logger.e("sdk_debug", "未授权，发起权限请求");
            PermissionUtils.requestPermissions(activity, PermissionUtils.allPermissions, PermissionUtils.REQUEST_CODE, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions, int[] state) {
                    loginAndInit(activity);
                }

                @Override
                public void onDenied(String[] permissions, int[] state) {
                    // Each permission whose state is not PERMISSION_GRANTED is logged by name
                    // before leaving.
                    for (int i = 0; i < permissions.length; i++) {
                        if (state[i] != PackageManager.PERMISSION_GRANTED) {
                            Logger.e("sdk_debug", "未授权:" + permissions[i]);
                        }
                    }

                    // 回到桌面
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    // Denial sends the user to the home screen and then kills this process. The
                    // app therefore does not keep running without every listed permission.
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onDismiss() {
                    // When the dialog is dismissed without a decision, the activity is remembered
                    // so onResume can ask again when that activity comes back.
                    if (activity != null && !activity.isFinishing()) {
                        pendingPermissionActivity = new WeakReference<>(activity);
                    }
                }
            });
        }
    }

    /**
     * Called from initApplication, before init reads PermissionUtils.allPermissions in
     * requestPermissions.
     */
    private void getDynamicPermissions(Context context) {
        Logger.i("sdk_debug", "获取需要动态申请的权限...");
        try {
            SswlConfigLoader.initPermissions(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pre-init result is not used: success and error both go on to initAfterAuth, so a failed
     * pre-init call does not stop initialization.
     */
    private void loginAndInit(final Activity activity) {
        LoginManager.getInstance().preInit(activity, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                initAfterAuth(activity);
            }

            @Override
            public void onError(int i, String s) {
                initAfterAuth(activity);
            }
        });
    }

    /**
     * Runs once permissions are settled. It starts the server config request, whose answer alone
     * decides whether onInitSuccess or onInitFail is sent. It also starts the register-info
     * request, the notification prompt and the download manager.
     */
    private void initAfterAuth(final Activity activity) {
        Logger.i("sdk_debug", "已授权");
        // The activity is made current before the modules below start, so they can find it through
        // the tracker.
        ActivityLifecycleTracker.setCurrentActivity(activity);

        AliSecurityGuard.init(activity);
        LoginManager.getInstance().activate(activity);
        SdkManager.getInstance().initActivity(activity);
        // The config response sets float ball position, bubble, logo, cutout handling and live
        // room position. It also triggers the optional features and the init-success callback.
        LoginManager.getInstance().requestSdkConfig(activity, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                SdkConfigResponse response = (SdkConfigResponse) baseResponse;
                FloatBallManager.getInstance().setPosition(response.getDirection(), response.getPosition());
                FloatBallManager.getInstance().setAutoBubble(response.isGuide());
                FloatBallManager.getInstance().setLogoUrl(response.getIcon());
                FloatBallManager.getInstance().setCutoutAdapted(response.isAdapterLiuhaiping());
                LiveRoomManager.getInstance().setConfig(response.getLivePosition());

                // 刘海屏设备适配（根据服务端数据情况处理）
                try {
                    // Cutout handling is skipped when hasLebianMicro is true and below API 28 (P).
                    // SHORT_EDGES lets content draw into the cutout area; NEVER keeps it out.
                    if (!LebianChannelChecker.hasLebianMicro(activity)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            if (FloatBallManager.getInstance().isCutoutAdapted()) {
                                Logger.d(activity.toString() + "设置内容延伸到刘海屏区域");
                                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                activity.getWindow().setAttributes(lp);
                            } else {
                                Logger.d(activity.toString() + ":设置内容默认不显示到刘海屏区域");
                                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                activity.getWindow().setAttributes(lp);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The one-click phone login module is set up only when the server enables it and
                // no saved account exists on the device.
                if (response.isOneClickLoginStatus()) {
                    if (AccountKeys.getSavedAccounts(activity, true).size() <= 0) {
                        AliPhoneNumberAuthManager.getInstance().init(activity);
                    }
                } else {
                    Logger.log("后台没有开启一键登录功能");
                }

                String sdkVersion = response.getSdkVersion();
                final String url = response.getPatch();
                final String md5 = response.getMd5();
                // A patch is fetched only when AppUpdateHelper.isOlderVersion is true for
                // "v5.0.12" against the server's sdkVersion, and both the URL and the md5 are
                // non-empty.
                if (AppUpdateHelper.isOlderVersion("v5.0.12", sdkVersion)) {
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                        final PatchDownloader downloader = new PatchDownloader(activity);
                        downloader.downloadPatch(url, new PatchDownloader.DownloadListener() {
                            @Override
                            public void onFail(String reason) {
                                Logger.e("下载补丁文件失败：" + reason);
                            }

                            @Override
                            public void onProgress(float progress) {

                            }

                            @Override
                            public void onComplete(String patchPath) {
                                // The downloaded file is checked against the md5 sent by the
                                // server. Download progress is not tracked, and failures are only
                                // logged.
                                downloader.verifyPatchMd5(patchPath, md5);
                            }
                        });
                    }
                }

                // The update check runs only after the pre-login notice is dismissed, so the
                // update dialog comes after the notice rather than on top of it.
                FloatingWindowManager.getInstance().checkAndShowBeforeLoginNotice(activity, new FloatingWindowManager.DismissCallback() {
                    @Override
                    public void onDismissed() {
                        // 版本更新
                        checkUpdate(activity);
                    }
                });
                // Init success is reported as soon as the notice check has started, not when it
                // closes.
                if (SdkCallbacks.eventCallback != null) {
                    Logger.log("官方sdk回调初始化成功");
                    SdkCallbacks.eventCallback.onInitSuccess();
                } else {
                    Logger.e("GlobalListener.callback == null");
                }
            }

            @Override
            public void onError(int i, String s) {
                if (SdkCallbacks.eventCallback != null) {
                    SdkCallbacks.eventCallback.onInitFail(s);
                }
            }
        });

        // This request runs alongside the config request. On success it stores the returned
        // registration name, phone, password and id card in preferences under the *_reg keys;
        // errors are ignored.
        LoginManager.getInstance().requestRegisterInfo(activity, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                AccountInfoResponse response = (AccountInfoResponse) baseResponse;
                SharedPreferences.Editor editor = SpUtil.getPreferences(activity).edit();
                editor.putString("user_name_reg", response.getUserName());
                editor.putString("phone_reg", response.getPhone());
                editor.putString("pwd_reg", response.getPassword());
                editor.putString("idcard_reg", response.getIdcard());
                editor.apply();
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        // The notification-permission prompt is offered only when push setup has completed, and
        // enabling notifications triggers nothing more here.
        if (PushInitializer.isInitialized()) {
            NotificationHelper helper = new NotificationHelper(activity);
            helper.checkAndPrompt(new NotificationHelper.NotificationCallback() {
                @Override
                public void onEnabled() {
                }
            });
        }

        // Crash reports get refreshed device details now that permissions have been handled.
        CrashReporter.getInstance().updateDeviceInfo(activity.getApplication());

        DownloadManager.getInstance().init();
    }

    /**
     * An update dialog is shown only when the server sends a non-empty download URL. The md5,
     * need-update flag, id and text are passed through unchanged, and errors are ignored.
     */
    private void checkUpdate(final Activity activity) {
        LoginManager.getInstance().requestUpdate(activity, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                UpgradeResponse response = (UpgradeResponse) baseResponse;
                if (!TextUtils.isEmpty(response.getDownUrl())) {
                    Logger.log("服务端有更新的版本apk,需要更新");
                    UpdateDialog updateDialog = new UpdateDialog(activity, response.getDownUrl(),
                            response.getFileMd5(), response.isNeedUpdate(), response.getUpdateId(), response.getUpdateContent());
                    updateDialog.show();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Runs in this order: the after-login notice, then the protocol check once the notice closes,
     * then the bind-phone reminder if the active activity is still alive. The activity is read
     * again after the notice, because it may have changed while the notice was open.
     */
    private void showBoundPage() {
        FloatingWindowManager.getInstance().checkAndShowAfterLoginNotice(ActivityLifecycleTracker.getActiveActivity(), new FloatingWindowManager.DismissCallback() {
            @Override
            public void onDismissed() {
                final Activity activity = ActivityLifecycleTracker.getActiveActivity();
                // 检查协议更新
                showProtocolIfUpdated(activity);
                if (activity != null && !activity.isFinishing()) {
                    showBindPhoneRemind(activity);
                }
            }
        });
    }

    /**
     * Shows a banner at the top of the window that invites the user to bind a phone. Any earlier
     * banner is dismissed first. It closes by itself after five seconds or when the user taps
     * through to BindPhoneDialog.
     */
    private void showBindPhoneRemind(final Activity activity) {
        try {
            if (bindPhonePopup != null) {
                bindPhonePopup.dismiss();
                bindPhonePopup = null;
            }
            ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "com_dorvolin_float_remind_bind_phone"), null);
            TextView tvGoBind = (TextView) contentView.findViewById(ResourceUtils.getViewId(activity, "tv_go_bind"));
            TextView tvBindTips = (TextView) contentView.findViewById(ResourceUtils.getViewId(activity, "tv_bind_tips"));
            tvBindTips.setSelected(true);
            // In NC mode with a major version below 4, the whole "go bind" view is clickable and
            // the tip text gets a highlight. Otherwise a link span is built inside the button
            // text.
            if (EnvChecker.isNcMode() && SdkVersion.getMajorVersion(activity) < 4) {
                // toHexString on an ARGB color gives the alpha and RGB digits. For example,
                // 0xFFFF6600 becomes "ffff6600", and highlight then gets "#ffff6600".
                String remindColor = Integer.toHexString(activity.getResources().getColor(ResourceUtils.getColorId(activity, "com_dorvolin_color_remind")));
                // Characters 6 to 10 of the short tip string are highlighted in the remind color
                // at size 14, not bold.
                tvBindTips.setText(SpannableUtil.highlight(ResourceUtils.getString(activity, "com_dorvolin_bind_phone_tips_short"), 6, 10, "#" + remindColor, 14, false));
                tvGoBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.log("绑定...");
                        BindPhoneDialog dialog = new BindPhoneDialog(activity);
                        dialog.show();
                        bindPhonePopup.dismiss();
                    }
                });
            } else {
                // Only characters 0 to 4 of the "click to get" string become the link. It is drawn
                // at 15dp, bold, in the protocol color.
                tvGoBind.setText(SpannableUtil.createLink(tvGoBind, ResourceUtils.getString(activity, "com_dorvolin_click_get"), 0, 4,
                        new LinkSpan(activity, new LinkSpan.ClickListener() {
                            @Override
                            public void onLinkClicked() {
                                Logger.log("绑定...");
                                BindPhoneDialog dialog = new BindPhoneDialog(activity);
                                dialog.show();
                                bindPhonePopup.dismiss();
                            }
                        }).setTextSize(DimenUtil.dip2px(activity, 15)).setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "com_dorvolin_color_protocol"))).setFakeBold(true)));
            }
            // Width is 300dp, capped at the screen width. Height keeps a 300:74 ratio: if dip2px
            // gives 900 px, the height is 900 * 74 / 300 = 222 px.
            int width = DimenUtil.dip2px(activity, 300);
            if (width > DimenUtil.getScreenWidth(activity)) {
                width = DimenUtil.getScreenWidth(activity);
            }
            bindPhonePopup = new PopupWindow(contentView,
                    width, (int) (width * 74 / 300.0), false);
            bindPhonePopup.setTouchable(true);
            // Centres the banner horizontally. For example, a 1080 px screen and a 900 px banner
            // give an offset of 90 px.
            int xOffset = (DimenUtil.getScreenWidth(activity) - width) / 2;
            bindPhonePopup.setAnimationStyle(ResourceUtils.getStyleId(activity, "com_dorvolin_top_anim"));
            // Gravity TOP|LEFT makes the x offset count from the left edge, and y 0 pins the
            // banner to the top of the window.
            bindPhonePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, xOffset, 0);
            // 5秒后移除
            ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs five seconds after the banner is shown.
                    bindPhonePopup.dismiss();
                }
            }, 5000L);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("显示绑定手机异常: " + e.getMessage());
        }
    }

    /**
     * 刷新未读数量
     */
    public void refreshUnreadCount() {
        // The badge is reset to 0 before the request, so an old count is not left on screen while
        // it runs. It is set to the server total on success. The bubble request follows whether
        // the count request succeeds or fails.
        FloatBallManager.getInstance().updateRedPoint(0);
        Activity act = ActivityLifecycleTracker.getActiveActivity();
        if (act != null) {
            UserCenterManager.getInstance().requestUnreadCount(act, new ResponseCallback() {
                @Override
                public void onSuccess(int total) {
                    FloatBallManager.getInstance().updateRedPoint(total);
                    showUserBubble();
                }

                @Override
                public void onError(int code, String msg) {
                    showUserBubble();
                }
            });
        }
    }

    /**
     * The activity is read again when the bubble response arrives, because the user may have moved
     * on. Nothing is shown if no activity is active or it is finishing, and errors are ignored.
     */
    private void showUserBubble() {
        final Activity act = ActivityLifecycleTracker.getActiveActivity();
        UserCenterManager.getInstance().requestBubble(act, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                if (activity == null || activity.isFinishing()) {
                    Logger.e("showBubble error : act == null || act.isFinishing()");
                    return;
                }
                BubbleResponse bubbleResponse = (BubbleResponse) baseResponse;
                FloatBallManager.getInstance().showBubble(bubbleResponse.getStatus(), bubbleResponse.getText(), bubbleResponse.getImage(), bubbleResponse.getMinute(), bubbleResponse.getOpportunityMinute(),
                        bubbleResponse.getDisappearSecond(), bubbleResponse.getBubbleJson());
            }

            @Override
            public void onError(int status, String message) {
                // ignore
            }
        });
    }

    /**
     * 登录
     *
     * @param activity 当前的activity实例
     */
    @Override
    public void login(final Activity activity) {
        // Opens the login page container on top of the caller, using the platform fade-in and
        // fade-out animations.
        Intent intent = new Intent(activity,
                PageContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 支付
     *
     * @param activity 当前的activity实例
     */
    @Override
    public void pay(final Activity activity, SdkPayParam payParam) {
        // Copies every field of the pay parameters into extras of the PayActivity intent. The role
        // id goes under "game_role_id" and the server id under "server".
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("game_role_id", payParam.getRoleId()); // 设置当前游戏用户的角色id
        intent.putExtra("game_role_name", payParam.getRoleName());
        intent.putExtra("game_role_level", payParam.getRoleLevel());
        intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
        intent.putExtra("money", payParam.getMoney());
        intent.putExtra("extinfo", payParam.getExtInfo());
        intent.putExtra("goods_id", payParam.getGoodsId());
        intent.putExtra("goods_name", payParam.getGoodsName());
        intent.putExtra("goods_desc", payParam.getGoodsDesc());
        intent.putExtra("server", payParam.getServerId()); // 设置当前游戏用户的区服id
        intent.putExtra("cp_send_gold_url", payParam.getCpSendGoldUrl());

        activity.startActivity(intent);
    }

    private void requestPayOrder(final Activity activity, String roleId, String roleName, String roleLevel,
                                 String notifyUrl, String cpExtra, String money, String productDesc,
                                 String payPointId, String productName, String serverId, String cpGoodsId) {
        PayManager.getInstance().startRecharge(activity, null, money, serverId, payPointId, cpGoodsId, productName, productDesc, roleId, roleName, roleLevel,
                cpExtra, notifyUrl, new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse baseResponse) {
                        RechargeOrderResponse response = (RechargeOrderResponse) baseResponse;
                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });
    }

    /**
     * 登出
     */
    @Override
    public void logout(final Activity activity) {
        // Logout runs in this order: hide the float ball and countdown, stop the play timer, tear
        // down the live room, mark the next login page as a relogin, clear stored user info, and
        // then tell the game to switch accounts.
        Logger.log("登出");
        // 隐藏悬浮窗
        FloatBallManager.getInstance().release();
        FloatCountdown.getInstance().dismiss();
        // 移除防沉迷的管理的计数服务
        AntiAddictionManager.getInstance().cancelPlayTimer();

        LiveRoomManager.getInstance().onDestroy();
        PageContainerActivity.isRelogin = true;
        SpUtil.clearUserInfo(activity);

        if (SdkCallbacks.eventCallback != null) {
            SdkCallbacks.eventCallback.onSwitchAccount();
        }
    }

    /**
     * 获取年龄和未成年时间
     */
    @Override
    public void verifyIdCard(final Activity activity, final AntiAddictionCallback callback) {
        // The answer comes from cached preferences. When is_verified is 0 (also the default),
        // CertificationActivity collects it. Otherwise a VerifyResult is built straight from the
        // stored values, with -1 for any missing age, play time or underage value.
        SharedPreferences sp = SpUtil.getPreferences(activity);
        int isVerified = sp.getInt("is_verified", 0);
        int age = sp.getInt("age", -1);
        int playTime = sp.getInt("play_time", -1);
        int underAge = sp.getInt("underage", -1);
        if (isVerified == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            // The callback is set statically before the activity starts, so it is already in place
            // when the activity reports. A null caller callback is logged instead of called.
            CertificationActivity.setVerifyIdCardCallback(new AntiAddictionCallback() {
                @Override
                public void onSuccess(VerifyResult data) {
                    if (null != callback) {
                        callback.onSuccess(data);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (null != callback) {
                        callback.onFail(msg);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            // For example, is_verified 1, age 20, underage 0 and no stored play_time give
            // VerifyResult(1, 20, 0, -1).
            VerifyResult result = new VerifyResult(isVerified, age, underAge, playTime);
            callback.onSuccess(result);
        }
    }

    /**
     * 显示气泡
     *
     * @param activity
     */
    @Override
    public void bindAccount(final Activity activity, String bubbleId) {
        // Despite the method name, this fetches the bubble with the given id and shows it on the
        // float ball. The two minute arguments are 0, and errors are ignored.
        Logger.log("显示气泡：" + bubbleId);
        UserCenterManager.getInstance().requestBubbleById(activity, bubbleId, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                BubbleResponse response = (BubbleResponse) baseResponse;
                FloatBallManager.getInstance().showBubble(response.getStatus(), response.getText(), response.getImage(), 0, 0,
                        response.getDisappearSecond(), response.getBubbleJson());
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 获取年龄和未成年时间
     */
    @Deprecated
    @Override
    public void initLegacy(final Activity activity, final UnderageCallback callback) {
        // Same flow as verifyIdCard, but it reports only the underage value: from the
        // certification result, or from preferences with -1 when it is missing.
        SharedPreferences sp = SpUtil.getPreferences(activity);
        int isVerified = sp.getInt("is_verified", 0);
        int underAge = sp.getInt("underage", -1);
        if (isVerified == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            CertificationActivity.setVerifyIdCardCallback(new AntiAddictionCallback() {
                @Override
                public void onSuccess(VerifyResult data) {
                    if (null != callback) {
                        callback.onSuccess(data.getUnderage());
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (null != callback) {
                        callback.onFail(msg);
                    } else {
                        Logger.e("VerifyIdCardCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            callback.onSuccess(underAge);
        }
    }

    @Override
    public void showFloatButton(final Activity activity) {
        // Opens the service dialog over the given activity.
        ServiceDialog serviceDialog = new ServiceDialog(activity);
        serviceDialog.show();
    }

    /**
     * 上报角色信息
     *
     * @param activity 必要参数，当前activity任意实例
     */
    @Override
    public void submitRoleInfo(final Context activity, RoleInfo roleInfo) {
        // A null role is logged and ignored, so none of the reports below are sent.
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }

        // The role is checked and passed to SdkManager before the server reports, and this happens
        // for H5 roles too.
        RoleEventUtils.checkRoleInfo(roleInfo);
        SdkManager.getInstance().onSubmitRoleInfo(roleInfo);

        // Roles coming from H5 skip the server reports and the online-time timers below.
        if (!roleInfo.isFromH5()) {
            OrderRequester.getInstance().reportRoleInfo(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                            roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()),
                            String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getRoleExtra()));

            // 延时上报
            ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                // Each call schedules a "five" report after 5 minutes and a "thirty" report after
                // 30 minutes. Calling this several times schedules that many extra reports.
                @Override
                public void run() {
                    OrderRequester.getInstance().reportOnlineTime(activity,
                            roleInfo.getServerId(), roleInfo.getServerName(),
                            roleInfo.getRoleId(), roleInfo.getRoleName(), "five");
                }
            }, 5 * 60 * 1000);

            // 延时上报
            ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OrderRequester.getInstance().reportOnlineTime(activity,
                            roleInfo.getServerId(), roleInfo.getServerName(),
                            roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                }
            }, 30 * 60 * 1000);

            try {
                // With hasLebianMicro, a shared timer ticks every minute from one minute in. It
                // saves "minutes:epoch millis", for example "7:" plus the current time on the
                // seventh tick. On the 36th tick the count passes 35 and the timer is cancelled.
                if (LebianChannelChecker.hasLebianMicro(activity)) {
                    // 每分钟记录一次在线时长
                    TimerManager.getTimer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            onlineMinutes++;
                            if (onlineMinutes > 35) {
                                TimerManager.getTimer().cancel();
                            } else {
                                String info = onlineMinutes + ":" + System.currentTimeMillis();
                                SpUtil.saveOnlineTime(ActivityLifecycleTracker.getApplication(), info);
                            }
                        }
                    }, 60 * 1000, 60 * 1000);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建角色时调用
     *
     * @param activity
     */
    @Override
    public void createRole(final Context activity, RoleInfo roleInfo) {
        // A null role is logged and ignored. Otherwise the role is checked and passed to
        // SdkManager, and a create-role report is sent only for roles not from H5.
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }

        RoleEventUtils.checkRoleInfo(roleInfo);
        SdkManager.getInstance().onCreateRole(roleInfo);

        if (!roleInfo.isFromH5()) {
            OrderRequester.getInstance().reportCreateRole(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                            roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()),
                            String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getRoleExtra()));
        }
    }

    /**
     * 进入游戏时调用
     *
     * @param activity
     */
    @Override
    public void enterGame(final Context activity, RoleInfo roleInfo) {
        // Same guards as createRole. Entering the game also starts live room and online-time
        // handling when the open platform tag equals "sswl".
        if (roleInfo == null) {
            Logger.e("createRoleEvent roleInfo = null");
            return;
        }

        RoleEventUtils.checkRoleInfo(roleInfo);
        SdkManager.getInstance().onEnterGame(roleInfo);

        if (!roleInfo.isFromH5()) {
            OrderRequester.getInstance().reportEnterGame(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                            roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()),
                            String.valueOf(roleInfo.getRoleOtherLevel()), String.valueOf(roleInfo.getRoleExtra()));
        }

        String tag = SswlConfigLoader.getOpenPlatform(activity);
        if ("sswl".equals(tag)) {
            // The null check lets this step be skipped when the tracker has no handler yet.
            if (ActivityLifecycleTracker.getMainHandler() != null) {
                ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // One second later, the live room is attached to whatever activity is
                        // active then, and nothing happens if none is active.
                        Activity activity = ActivityLifecycleTracker.getActiveActivity();
                        if (null != activity) {
                            LiveRoomManager.getInstance().onEnterGame(activity);
                        }
                    }
                }, 1000L);
            }

            scheduleRoleReport(activity, roleInfo);
        }
    }

    /**
     * Continues the online-time reports from a record saved by submitRoleInfo's timer, if the
     * record is at most 10 minutes old. For example, "3:" plus a recent time schedules "five" in 2
     * minutes and "thirty" in 27 minutes. A record of 12 minutes schedules only "thirty", in 18
     * minutes. 30 or more schedules nothing.
     */
    private void scheduleRoleReport(final Context activity, final RoleInfo roleInfo) {
        try {
            if (LebianChannelChecker.hasLebianStandard(activity)) {
                // 记录格式为 "在线分钟数:时间戳"
                String onlineTime = SpUtil.getOnlineTime(ActivityLifecycleTracker.getApplication());
                if (!TextUtils.isEmpty(onlineTime)) {
                    String[] split = onlineTime.split(":");
                    // A record without exactly one colon is skipped. A non-numeric part throws
                    // during parsing and is caught below.
                    if (split.length == 2) {
                        int min = Integer.parseInt(split[0]);
                        long ts = Long.parseLong(split[1]);
                        if (System.currentTimeMillis() - ts <= 10 * 60 * 1000L) {
                            if (min < 5) {
                                ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OrderRequester.getInstance().reportOnlineTime(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                                                roleInfo.getRoleId(), roleInfo.getRoleName(), "five");
                                    }
                                }, (5 - min) * 60 * 1000);

                                ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OrderRequester.getInstance().reportOnlineTime(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                                                roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                                    }
                                }, (30 - min) * 60 * 1000);
                            } else if (min < 30) {
                                ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        OrderRequester.getInstance().reportOnlineTime(activity, roleInfo.getServerId(), roleInfo.getServerName(),
                                                roleInfo.getRoleId(), roleInfo.getRoleName(), "thirty");
                                    }
                                }, (30 - min) * 60 * 1000);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLaunchCreate(Activity activity, Bundle bundle) {
        // Launch-screen create and resume calls are forwarded to SdkManager unchanged.
        SdkManager.getInstance().onLaunchCreate(activity);
    }

    @Override
    public void onLaunchResume(Activity activity, Bundle bundle) {
        SdkManager.getInstance().onLaunchResume(activity);
    }

    /**
     * These lifecycle hooks do no SDK work in this class.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // After forwarding, permissions are asked for again if a request was dismissed earlier and
        // the resumed activity has the same class as the remembered one. The remembered activity
        // is then cleared, so this happens once per dismissal.
        SdkManager.getInstance().onResume(activity);
        // 权限弹窗关闭后回到原界面时，重新申请权限
        if(pendingPermissionActivity != null && pendingPermissionActivity.get() != null) {
            String className = pendingPermissionActivity.get().getComponentName().getClassName();
            if(!TextUtils.isEmpty(className) && className.equals(activity.getComponentName().getClassName())) {
                requestPermissions(activity);
                pendingPermissionActivity = null;
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go to the float ball manager, whatever the request code.
        FloatBallManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        // Pause is forwarded to SdkManager.
        SdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returns the tracker made by the most recent initApplication call, or null if it has not run.
     */
    public ActivityLifecycleTracker getLifecycleCallback() {
        return lifecycleCallback;
    }
}
