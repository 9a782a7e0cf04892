/*
 * Hosts the login pages and decides on creation which one to show. Unless isRelogin is set, it
 * first tries a token login from a saved two-part account string. On failure, or when no such
 * string exists, showInitialPage picks among WeChat login, phone login, quick login from saved
 * accounts, or one-tap number auth with a fallback to registration. Successful logins from this
 * class and from LoginFlowHelper meet in onLoginSuccess. That method stores the token, real-name
 * state, user ID and credentials. It then either shows a follow-up page, opens certification, or
 * finishes and notifies LoginResultNotifier.
 */
package com.dorvolin.sdk.module.login.activity;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.config.SdkConstants;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.login.ApkLoginInfoStore;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.module.login.fragment.DynamicLoginFragment;
import com.dorvolin.sdk.module.login.fragment.PhoneLoginFragment;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.module.login.fragment.SaveGuestAccountFragment;
import com.dorvolin.sdk.module.login.fragment.WechatLoginFragment;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.thirdsdk.AliPhoneNumberAuthManager;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.SdkVersion;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录页面容器
 */
public class PageContainerActivity extends BaseActivity {

    /**
     * 重新登录的标识
     */
    public static boolean isRelogin = false;

    /**
     * When isRelogin is set, automatic login is skipped; onLoginSuccess clears the flag again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not finish the activity, so the login cannot be
        // dismissed that way.
        setFinishOnTouchOutside(false);
        if (isRelogin) {
            showInitialPage();
        } else {
            // 使用保存的账号自动登录
            String account = SpUtil.getSavedAccount(PageContainerActivity.this);
            if (!TextUtils.isEmpty(account)) {
                String[] accountArray = account.split(",");
                // The saved string needs exactly two non-empty parts. For example, "a,b" is used,
                // while "a," splits to ["a"] because Java drops trailing empty strings, so it is
                // skipped.
                if (accountArray.length == 2 && !TextUtils.isEmpty(accountArray[0]) && !TextUtils.isEmpty(accountArray[1])) {
                    LoginManager.getInstance().loginWithToken(PageContainerActivity.this, accountArray[0], accountArray[1], new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse baseResponse) {
                            LoginResponse response = (LoginResponse) baseResponse;
                            // Credentials come from the response, not from the saved string.
                            onLoginSuccess(response, response.getUserName(), response.getPassword(), false);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showInitialPage();
                        }
                    });
                    // Returning here means showInitialPage runs only from onError on this path.
                    return;
                }
            }
            showInitialPage();
        }
    }

    private void showInitialPage() {
        Map<String, String> userMap = AccountKeys.getAccounts(PageContainerActivity.this, false);
        Map<String, String> touristMap = AccountKeys.getLocalTokens(PageContainerActivity.this);
        // Both account maps are assumed non-null. Only when both are empty and the major SDK
        // version is above 4 is the APK-carried record tried. If it is read, it is saved and used
        // as the user map, so quick login is shown.
        if (userMap.isEmpty() && touristMap.isEmpty() && (SdkVersion.getMajorVersion(this) > 4)) {
            // 从安装包中读取写入的账号信息
            String[] loginInfo = ApkLoginInfoStore.getInstance().readLoginInfo(getApplication());
            if (loginInfo != null && loginInfo.length == 4) {
                AccountKeys.saveAccount(this, loginInfo[0], loginInfo[1]);
                userMap = new LinkedHashMap<>();
                userMap.put(loginInfo[0], loginInfo[1]);
            }
        }
        SharedPreferences preferences = SpUtil.getPrefs(this);
        boolean showWechat = preferences.getBoolean("is_show_wechat_login", false);
        boolean showPhone = preferences.getBoolean("is_show_phone_login", false);
        // Priority order: WeChat (only if its SDK is present), then phone login, then quick login
        // when any account or tourist token exists, then one-tap auth or registration.
        if (showWechat && WechatManager.hasWechatSDK()) {
            showWechatLoginFragment();
        } else if (showPhone) {
            showPhoneLoginFragment();
        } else if (userMap.size() > 0 || touristMap.size() > 0) {
            replaceFragment(new QuickLoginFragment(), "quick_login_tag");
        } else {
            if (AliPhoneNumberAuthManager.getInstance().isEnabled()) {
                // 启用本机号码授权登录
                AliPhoneNumberAuthManager.getInstance().startAuth(this, new AliPhoneNumberAuthManager.AuthCallback() {
                    @Override
                    public void onTokenReceived(String accessToken) {
                        LoginManager.getInstance().oneClickLogin(PageContainerActivity.this, accessToken, new AuthCallback() {
                            @Override
                            public void onAuthResult(BaseResponse baseResponse) {
                                StatisticsUtil.onEvent(PageContainerActivity.this, "授权登录");
                                LoginResponse response = (LoginResponse) baseResponse;
                                onLoginSuccess(response, response.getUserName(), response.getPassword(), false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                StatisticsUtil.onEvent(PageContainerActivity.this, "授权登录");
                                showRegisterFragment();
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(String errorCode, String msg) {
                        // "700000" finishes the activity with no fallback page. "700001" skips the
                        // failure toast but still opens registration. Any other code shows the
                        // toast first.
                        if ("700000".equals(errorCode)) {
                            finish();
                            return;
                        } else if (!"700001".equals(errorCode)) {
                            ToastUtils.showActivityToast(PageContainerActivity.this, ResourceUtils.getString(PageContainerActivity.this, "com_dorvolin_toast_onekey_login_fail"));
                        }
                        StatisticsUtil.onEvent(PageContainerActivity.this, "其他登录");
                        showRegisterFragment();
                    }
                });
            } else showRegisterFragment();
        }
    }

    private void showPhoneLoginFragment() {
        // The page is shown without its back view and with quick registration off, and the
        // account-login option comes from preferences.
        boolean isShowAccountLogin = SpUtil.getPrefs(getApplication()).getBoolean("is_show_account_login", false);

        PhoneLoginFragment f = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_quick_register", false);
        bundle.putBoolean("show_account_login", isShowAccountLogin);
        f.setArguments(bundle);
        f.setBackViewVisibility(View.GONE);
        replaceFragment(f, "phone_login_tag");
    }

    private void showWechatLoginFragment() {
        WechatLoginFragment f = new WechatLoginFragment();
        replaceFragment(f, "wechat_login_tag");
    }

    private void showRegisterFragment() {
        // 是否默认显示手机快速注册
        boolean isShowPhoneReg = SpUtil.getPrefs(PageContainerActivity.this).getBoolean("is_show_phone_reg_default", false);
        if (isShowPhoneReg) {
            // 手机快速注册
            PhoneLoginFragment f = new PhoneLoginFragment();
            f.setBackViewVisibility(View.GONE);
            replaceFragment(f, "phone_login_tag");
        } else {
            AccountRegisterFragment f = new AccountRegisterFragment();
            f.setBackVisibility(View.GONE);
            replaceFragment(f, "account_register_tag");
        }
    }

    /**
     * isFromSetting selects the branch that saves the response's own credentials and shows
     * SaveGuestAccountFragment. All other callers in the shown code pass false.
     */
    public void onLoginSuccess(LoginResponse response, String usrName, String pwd, boolean isFromSetting) {
        isRelogin = false;
        // The token is kept in the static BaseRequest.token, which the save steps below read.
        BaseRequest.token = response.getToken();

        SharedPreferences preferences = SpUtil.getPrefs(this);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("bind_phone", response.getBindPhone() == 1);
        edit.apply();

        // 保存实名状态
        SpUtil.saveUserInfo(this, response.getAge(), response.getUnderage(), response.getIsVerified(), response.getPlayTime());

        // 保存 token
        if (!TextUtils.isEmpty(BaseRequest.token) && !TextUtils.isEmpty(usrName)) {
            SpUtil.saveUserToken(this, usrName, BaseRequest.token);
        }

        // 保存账号 token
        if (!TextUtils.isEmpty(usrName) && !TextUtils.isEmpty(response.getToken())) {
            // With no password, the token is stored for the name. With a password, the old entry
            // is removed, and it is saved again below only when the matching branch runs.
            if (TextUtils.isEmpty(pwd)) {
                AccountKeys.saveToken(this, usrName, response.getToken());
            } else {
                AccountKeys.removeAccount(this, usrName);
            }
        }

        if (!TextUtils.isEmpty(response.getUserId())) {
            SpUtil.saveUserId(this, response.getUserId());
        }

        // This branch returns after adding the save-account page on top, without finishing or
        // notifying. When the response lacks a name or password, it falls through to the auth-type
        // check.
        if (isFromSetting) {
            if (!TextUtils.isEmpty(response.getUserName()) && !TextUtils.isEmpty(response.getPassword())) {
                // 保存账号密码
                AccountKeys.saveAccount(PageContainerActivity.this, response.getUserName(), response.getPassword());
                // 跳转保存账号的页面
                SaveGuestAccountFragment f = new SaveGuestAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SaveGuestAccountFragment.loginResponseKey, response);
                f.setArguments(bundle);
                f.setFlagEnabled(false);
                addFragment(f, "save_guest_account_tag", false);
                return;
            }
        } else if (!TextUtils.isEmpty(usrName) && !TextUtils.isEmpty(pwd)) {
            AccountKeys.saveAccount(this, usrName, pwd);
        }

        String authType = response.getAuthType();
        // If the auth type matches SdkConstants.defaultValue, the dynamic login page is shown
        // instead of finishing.
        if (SdkConstants.defaultValue.equals(authType)) {
            DynamicLoginFragment f = new DynamicLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("login_response", response);
            f.setArguments(bundle);

            try {
                // Blocks the calling thread for 500 ms before the page swap.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            replaceFragment(f, "dynamic_login_tag");
        } else {
            // An unverified user is sent to certification only when "login_need_verified" is set.
            // Otherwise the login completes as if verified.
            if (response.getIsVerified() == 0) {
                SharedPreferences prefs = SpUtil.getPrefs(this);
                boolean needVerified = prefs.getBoolean("login_need_verified", false);
                boolean forceVerified = prefs.getBoolean("login_force_verified", false);
                boolean isShowTime = preferences.getBoolean("show_game_experience_remind", false);
                if (needVerified) {
                    // 保存对象
                    LoginResultNotifier.pendingResponse = response;

                    AntiAddictionManager.getInstance().openCertification(this, forceVerified, true, isShowTime, response.getPlayTime(), null);
                    finish();
                } else {
                    finishAndNotify(response);
                }
            } else {
                finishAndNotify(response);
            }
        }
    }

    /**
     * The Application is taken before finish() so the notifier gets a context that outlives this
     * activity. autoLogin is always false here, so onAccountChanged also fires.
     */
    private void finishAndNotify(final LoginResponse response) {
        Application application = getApplication();
        finish();
        LoginResultNotifier.getInstance().notifyLoginResult(application, response, false);
    }

}
