package com.dorvolin.template.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.data.model.LoginInfo;
import com.dorvolin.sdk.data.model.SdkPayParam;
import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.widget.dialog.ExitCloudPhoneDialog;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.LoginData;
import com.dorvolin.template.api.SdkCallback;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Channel 1, the SDK's own channel: each call goes to SdkEntry, and SdkEntry's answers go back to
 * the template's SdkCallback.
 */
public class SswlChannelSdk implements IChannelSdk {

    /**
     * Read once when this object is built, so a later reset of SdkEntry's instance does not reach
     * this field.
     */
    private final SdkEntry sdk = SdkEntry.getInstance();

    /**
     * Left empty because SdkEntry is first given the application in initApplication.
     */
    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void initApplication(Application application) {
        sdk.initApplication(application);
    }

    @Override
    public void init(Activity activity, final SdkCallback callback) {
        // Adapts SdkEntry's callback to the template's; both types are named SdkCallback, so the
        // SDK's one is written out in full.
        sdk.init(activity, new com.dorvolin.sdk.callback.SdkCallback() {
            @Override
            public void onInitSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String msg) {
                callback.onInitFail(msg);
            }

            @Override
            public void onLoginSuccess(LoginInfo info) {
                // A TreeMap keeps the keys in sorted order whatever the order of the puts.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("code", info.getCode());
                params.put("token", info.getToken());
                params.put("userId", info.getUserId());
                params.put("gameUrl", info.getH5GameUrl());
                // Numbers go in as decimal strings, e.g. age 20 becomes "20".
                params.put("underage", String.valueOf(info.getUnderage()));
                params.put("age", String.valueOf(info.getAge()));
                // The SDK's play time goes under the key limitTotalPlayTime.
                params.put("limitTotalPlayTime", String.valueOf(info.getPlayTime()));
                // The user name travels beside the map, not in it.
                callback.onLoginSuccess(new LoginData(true, params, info.getUserName()));
            }

            @Override
            public void onLoginFail(String msg) {
                callback.onLoginFail(msg);
            }

            @Override
            public void onSwitchAccount() {
                // An account switch reaches the template as a logout with the flag true.
                callback.onLogout(true);
            }

            @Override
            public void onExit() {
                callback.onChannelExit();
            }

            @Override
            public void onPaySuccess() {
                // The SDK's pay success carries no order details, so null is passed as the pay
                // result.
                callback.onPayResult(null);
            }

            @Override
            public void onPayFail(String msg) {
                callback.onPayFail(msg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        sdk.login(activity);
    }

    @Override
    public void logout(Activity activity) {
        sdk.logout(activity);
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        // This channel adds no extra order params; the map is empty but can still be added to.
        return new OrderParam(payParam, new HashMap<String, String>());
    }

    @Override
    public void pay(Activity activity, OrderParam orderParam) {
        PayParam p = orderParam.getPayParam();
        // Total in yuan, kept exact with BigDecimal so price × count cannot overflow an int: 600
        // cents × 2 = 1200, which moves two places left to "12.00", and count 0 gives "0.00".
        String money = new BigDecimal(p.getPrice()).multiply(new BigDecimal(p.getCount())).movePointLeft(2).toPlainString();
        // The server id is sent but the server name is not; the role level goes as a string.
        sdk.pay(activity, new SdkPayParam().setRoleId(p.getRoleID()).setRoleName(p.getRoleName())
                .setRoleLevel(String.valueOf(p.getRoleLevel())).setCpOrderId(p.getCpOrderId()).setMoney(money)
                .setExtInfo(p.getExtend()).setGoodsId(p.getProductId()).setGoodsName(p.getProductName())
                .setGoodsDesc(p.getProductDesc()).setServerId(p.getServerID()).setCpSendGoldUrl(p.getCpSendGoldUrl()));
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam r) {
        // The RoleInfo is built before the type is checked, and the VIP level goes in as the role
        // extra string.
        RoleInfo info = new RoleInfo().setServerId(r.getServerId()).setServerName(r.getServerName())
                .setRoleId(r.getRoleId()).setRoleName(r.getRoleName()).setRoleLevel(r.getRoleLevel())
                .setRoleOtherLevel(r.getRoleOtherLevel()).setRoleExtra(String.valueOf(r.getVipLevel()))
                .setProfession(r.getProfession()).setFromH5(r.isFromH5());
        // A null or unknown type builds the RoleInfo but calls nothing on the SDK.
        if ("createRole".equals(r.getType())) {
            sdk.createRole(activity, info);
        } else if ("enterServer".equals(r.getType())) {
            sdk.enterGame(activity, info);
        } else if ("levelUp".equals(r.getType())) {
            sdk.submitRoleInfo(activity, info);
        }
    }

    @Override
    public boolean exit(Activity activity) {
        // Always returns true; the exit dialog is shown without waiting for its outcome.
        new ExitCloudPhoneDialog(activity).show();
        return true;
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        // Of the launcher events, only create and resume reach the SDK, both with null as their
        // second argument.
        sdk.onLaunchCreate(launchActivity, null);
    }

    @Override
    public void onLaunchStart(Activity launchActivity) {
    }

    @Override
    public void onLaunchResume(Activity launchActivity) {
        sdk.onLaunchResume(launchActivity, null);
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
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {
    }

    /**
     * Every main-activity event except onNewIntent is forwarded to SdkEntry unchanged.
     */
    @Override
    public void onStart(Activity mainActivity) {
        sdk.onStart(mainActivity);
    }

    @Override
    public void onResume(Activity mainActivity) {
        sdk.onResume(mainActivity);
    }

    @Override
    public void onPause(Activity mainActivity) {
        sdk.onPause(mainActivity);
    }

    @Override
    public void onStop(Activity mainActivity) {
        sdk.onStop(mainActivity);
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        sdk.onDestroy(mainActivity);
    }

    @Override
    public void onRestart(Activity mainActivity) {
        sdk.onRestart(mainActivity);
    }

    @Override
    public void onNewIntent(Activity mainActivity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
