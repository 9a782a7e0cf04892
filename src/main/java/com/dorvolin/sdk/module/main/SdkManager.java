/*
 * Fans SDK lifecycle, login, role and payment events out to five third-party reporters (Gism,
 * Baidu, Kwai, Gdt, AppLog), each getting only the events it is called with below. init must run
 * first because it stores the Application that most report calls pass on; initActivity then sets
 * up the reporters that need an Activity. Login and role callbacks cache the latest non-null
 * LoginResultData or RoleInfo, so a later call with null reuses it. Purchases reach onPayInfo
 * either from recharge, which asks the server about an order, or from the optional timer that
 * polls pay status.
 */
package com.dorvolin.sdk.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.module.main.model.LoginResultData;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.GoodsInfo;
import com.dorvolin.sdk.api.response.PayGoodsResponse;
import com.dorvolin.sdk.thirdsdk.GismReporter;
import com.dorvolin.sdk.thirdsdk.BaiduStatsManager;
import com.dorvolin.sdk.thirdsdk.GdtReporter;
import com.dorvolin.sdk.thirdsdk.KwaiReporter;
import com.dorvolin.sdk.thirdsdk.AppLogReporter;
import com.dorvolin.sdk.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class SdkManager {

    /**
     * Static switch read by recharge; when false, recharge sends no request and reports nothing.
     */
    public static boolean rechargeEnabled = true;
    private static volatile SdkManager instance;
    /**
     * Set by init and passed to the reporters; stays null until init runs.
     */
    private Application application;
    /**
     * Shared purchase record handed out by getPayInfo; recharge fills and reports this same
     * object, so fields a game set through setPayInfo, such as role and server, are kept.
     */
    private PayInfo payInfo;
    private LoginResultData loginResult;
    private RoleInfo roleInfo;
    private LoginResultData lastLoginResult;

    /**
     * At most one timer runs, because startRechargeTimer cancels the previous one before
     * scheduling a new one.
     */
    private Timer rechargeTimer;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        GismReporter.initApplication(application);
        BaiduStatsManager.init(application);
    }

    public void initActivity(Activity activity) {
        AppLogReporter.init(activity);
        GismReporter.initActivity(activity);
        KwaiReporter.init(activity);
        GdtReporter.init(activity);
        BaiduStatsManager.initActivity(activity);
    }

    /**
     * Only Kwai gets an app-active event here; the activity argument is not used.
     */
    public void onLaunchCreate(Activity activity) {
        KwaiReporter.reportAppActive();
    }

    public void onLaunchResume(Activity activity) {
    }

    /**
     * GdtReporter.onStartApp is called on every resume, not only the first one, while Kwai and
     * AppLog also get the matching onPause.
     */
    public void onResume(Activity activity) {
        KwaiReporter.onResume(activity);
        AppLogReporter.onResume(activity);

        GdtReporter.onStartApp(activity);
    }

    public void onPause(Activity activity) {
        KwaiReporter.onPause(activity);
        AppLogReporter.onPause(activity);
    }

    public void onExit() {
        GismReporter.onExit(application);
    }

    /**
     * Each of the five reporters gets the same PayInfo object; recharge and the timer put amounts
     * into it scaled by 100.
     */
    public void onPayInfo(PayInfo payInfo) {
        GdtReporter.onPurchase(application, payInfo);
        KwaiReporter.reportPay(payInfo);
        AppLogReporter.onPay(application, payInfo);
        GismReporter.onPay(application, payInfo);
        BaiduStatsManager.reportPurchase(application, payInfo);
    }

    public void onLogout() {

    }

    /**
     * A null argument keeps the previously stored result, so the reports below then describe the
     * last login again.
     */
    public void onLogin(LoginResultData loginResult) {
        if (loginResult != null) {
            this.loginResult = loginResult;
        }
        // Gdt gets the register event only when a uid is present; Kwai and Baidu register only
        // when loggedIn is true, while AppLog and Gism receive every call with the flag.
        if (!TextUtils.isEmpty(this.loginResult.getUid())) {
            GdtReporter.onRegister(application, this.loginResult.getUid(), this.loginResult.getLoginMethod(), this.loginResult.isLoggedIn());
        }
        if (this.loginResult.isLoggedIn()) {
            KwaiReporter.reportRegister();
            BaiduStatsManager.reportRegister(application);
        }
        AppLogReporter.onLogin(application, this.loginResult.getLoginMethod(), this.loginResult.isLoggedIn());
        GismReporter.onLogin(application, this.loginResult.getLoginMethod(), this.loginResult.isLoggedIn());
    }

    /**
     * As in onLogin, a null role reuses the stored RoleInfo; each reporter takes a different
     * field: id for AppLog, profession for Kwai, name for Gdt.
     */
    public void onCreateRole(RoleInfo roleInfo) {
        if (roleInfo != null) {
            this.roleInfo = roleInfo;
        }
        GismReporter.onCreateRole(application);
        AppLogReporter.onCreateRole(application, this.roleInfo.getRoleId());
        KwaiReporter.onGameCreateRole(this.roleInfo.getProfession());

        GdtReporter.onCreateRole(application, this.roleInfo.getRoleName());
    }

    /**
     * Stores the role for later calls; only Kwai is told of server entry.
     */
    public void onEnterGame(RoleInfo roleInfo) {
        if (roleInfo != null) {
            this.roleInfo = roleInfo;
        }
        KwaiReporter.reportGameServer();


    }

    /**
     * Sends the current role level to four reporters; a null argument resends the stored role's
     * level.
     */
    public void onSubmitRoleInfo(RoleInfo roleInfo) {
        if (roleInfo != null) {
            this.roleInfo = roleInfo;
        }
        GismReporter.onLevelUp(application, this.roleInfo.getRoleLevel());
        AppLogReporter.onLevelUp(application, this.roleInfo.getRoleLevel());
        KwaiReporter.onGameUpgradeRole(this.roleInfo.getRoleLevel());

        GdtReporter.onUpdateLevel(application, this.roleInfo.getRoleLevel());
    }

    /**
     * Polls pay status at once and then every intervalMinutes; the period in milliseconds is
     * intervalMinutes * 60000, e.g. 5 gives 300000. Zero or a negative value only logs and leaves
     * any running timer in place.
     */
    public void startRechargeTimer(int intervalMinutes) {
        if (intervalMinutes > 0) {
            if (rechargeTimer != null) {
                rechargeTimer.cancel();
            }
            // Daemon timer, so it does not keep the process alive; its task runs on the timer's
            // own thread, not the main thread.
            rechargeTimer = new Timer(true);
            rechargeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Takes the Application from ActivityLifecycleTracker rather than the stored
                    // field, and skips the poll while it is null.
                    Application application = ActivityLifecycleTracker.getApplication();
                    if (application != null) {
                        OrderRequester.getInstance().queryPayStatus(application,
                                new AuthCallback() {
                                    @Override
                                    public void onAuthResult(BaseResponse response) {
                                        PayInfo payInfo;
                                        GoodsInfo data = (GoodsInfo) response;
                                        int money = data.getMoney();
                                        // A positive money value is reported as a paid purchase
                                        // with price 0 and quantity money * 100, e.g. money 6
                                        // gives quantity 600; zero or negative money reports
                                        // nothing.
                                        if (money > 0) {
                                            String productId = data.getGoodsId();
                                            String productName = data.getGoodsName();
                                            payInfo = new PayInfo();
                                            payInfo.setPrice(0).setQuantity(money * 100).setProductId(productId).setProductName(productName).setPaid(true);
                                            onPayInfo(payInfo);
                                        }
                                    }

                                    // Poll errors are ignored; the next tick simply queries again.
                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });
                    }
                }
            }, 0, intervalMinutes * 1000 * 60);
        } else {
            Logger.log("不开启充值上报");
        }
    }

    /**
     * Asks the server about orderId and reports through the shared PayInfo, with price scaled by
     * 100, e.g. 6 becomes 600.
     */
    public void recharge(Context context, String orderId, int price) {

        if (rechargeEnabled) {
            OrderRequester.getInstance().queryOrder(
                    context, orderId, price,
                    new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse response) {
                            PayInfo payInfo;
                            PayGoodsResponse data = (PayGoodsResponse) response;
                            // Reports only when postPay is 1; goods name and id from the reply
                            // replace the stored ones only when they are non-empty.
                            if (data.getPostPay() == 1) {
                                payInfo = SdkManager.getInstance().getPayInfo();
                                payInfo.setPrice(price * 100)
                                        .setQuantity(data.getMoney() * 100)
                                        .setProductName(!TextUtils.isEmpty(data.getGoodsName()) ? data.getGoodsName() : payInfo.getProductName())
                                        .setProductId(!TextUtils.isEmpty(data.getGoodsId()) ? data.getGoodsId() : payInfo.getProductId())
                                        .setPaid(true);
                                onPayInfo(payInfo);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // When the query fails, the purchase is still reported as paid, with
                            // both price and quantity set to price * 100.
                            PayInfo payInfo = SdkManager.getInstance().getPayInfo();
                            payInfo.setPrice(price * 100).setQuantity(price * 100).setPaid(true);
                            onPayInfo(payInfo);
                        }
                    }
            );
        }
    }

    public void setOaid(String oaid) {
        BaiduStatsManager.setOaid(oaid);
    }

    /**
     * Creates the record on first use, so callers never get null; later calls return the same
     * object until setPayInfo replaces it.
     */
    public PayInfo getPayInfo() {
        if (payInfo == null) {
            payInfo = new PayInfo();
        }
        return payInfo;
    }

    /**
     * Accepts null; the next getPayInfo then creates a fresh empty record.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
}
