/*
 * Wraps the phone-number auth helper in a process-wide singleton so a user can log in with the
 * device's own number. init builds the helper with one token listener, sets its logger flag and
 * SDK info, and starts an environment check. The listener's answer to that check switches the
 * manager on and starts preLogin. startAuth then picks one of three page styles and shows the page
 * through fetchLoginToken, and the same listener hands back a token or sends errors to
 * notifyFailure. The helper, the enabled flag and the caller's AuthCallback are shared by all of
 * these steps, so init must run before startAuth.
 */
package com.dorvolin.sdk.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorvolin.sdk.util.AppUrlHelper;
import com.dorvolin.sdk.util.ConfigUtil;
import com.dorvolin.sdk.util.EnvChecker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SswlConfigLoader;

/**
 * <p>
 * 唤起免密登录页面
 * </p>
 */
public class AliPhoneNumberAuthManager {
    /**
     * Lazily built singleton around PhoneNumberAuthHelper. enabled starts false, only the "600024"
     * environment-check result sets it true, and an unsupported config, a Throwable in init, or
     * any notifyFailure clears it.
     */
    private static final String TAG = "min77_AliPhoneNumberAuthManager";
    /**
     * Declared volatile so the double-checked lock in getInstance cannot hand another thread a
     * partly constructed object.
     */
    private static volatile AliPhoneNumberAuthManager instance;
    /**
     * Stays null until init gets past the config check; startAuth, notifyFailure, preLogin,
     * fetchLoginToken and the three configure methods each test it for null before using it.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Read only in init, which passes it to setAuthSDKInfo, so it must be assigned before init
     * runs; this class does not pass a later change on to an existing helper.
     */
    public static String authSdkInfo;
    /**
     * Holds the result of SswlConfigLoader.initAliPhoneNumAuth and is read only inside init, to
     * decide whether a helper is built at all.
     */
    private boolean sdkSupported = false;//是否支持一键登录
    private boolean enabled = false;//是否能唤起拉拉页面，不能则使用其他登录方式
    /**
     * Each startAuth call replaces this, so only the most recent caller receives token or failure
     * results.
     */
    private AuthCallback authCallback;

    /**
     * Receives the outcome of startAuth: onTokenReceived with the token on success, or
     * onAuthFailed with a non-empty code, because notifyFailure drops empty codes.
     */
    public interface AuthCallback {
        void onTokenReceived(String token);

        void onAuthFailed(String code, String msg);
    }

    private AliPhoneNumberAuthManager() {
    }

    /**
     * The unlocked check skips the monitor once the instance exists; the locked re-check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AliPhoneNumberAuthManager getInstance() {
        if (instance == null) {
            synchronized (AliPhoneNumberAuthManager.class) {
                if (instance == null) {
                    instance = new AliPhoneNumberAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before startAuth, because enabled only becomes true when the environment check
     * reports back through the listener built here; a startAuth call before that takes the 404
     * failure path.
     */
    public void init(Context context) {
        sdkSupported = SswlConfigLoader.initAliPhoneNumAuth(context);
        // Without config support no helper is built, so authHelper stays null on a first call and
        // every later startAuth reports 404.
        if (!sdkSupported) {
            enabled = false;
            return;
        }
        try {
            // This one listener serves both the environment check and the login page; results are
            // told apart only by TokenRet.getCode, and each branch below tests a single code.
            authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    Logger.i(TAG, "onTokenSuccess：" + s);
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        //终端支持认证，开始预取号
                        if ("600024".equals(tokenRet.getCode())) {
                            Logger.i(TAG, "终端支持认证：" + s);
                            // This is the only place enabled becomes true, and preLogin(3000)
                            // follows at once so the page config is fetched before the user opens
                            // the page.
                            enabled = true;
                            preLogin(3000);
                        }
                        if ("600001".equals(tokenRet.getCode())) {
                            Logger.i(TAG, "唤起授权页成功：" + s);
                        }
                        if ("600002".equals(tokenRet.getCode())) {
                            Logger.e(TAG, "唤起授权页失败：" + s);
                        }
                        //成功后返回的TOKEN信息；
                        if ("600000".equals(tokenRet.getCode())) {
                            Logger.i(TAG, "获取token成功：" + s);
                            // Code 600000 is the only result that carries a token; the callback
                            // receives it before the loading view is hidden, the page is closed
                            // and the listener is detached.
                            if (authCallback != null) {
                                authCallback.onTokenReceived(tokenRet.getToken());
                            }
                            authHelper.hideLoginLoading();
                            authHelper.quitLoginPage();
                            // Once the listener is detached, later helper results are no longer
                            // handled by this manager.
                            authHelper.setAuthListener(null);
                        }
                    } catch (Exception e) {
                        // If TokenRet.fromJson fails, the error is only printed, so no callback
                        // fires for that result.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    Logger.e(TAG, "onTokenFailed：" + s);
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // Every failure code goes through notifyFailure, including one from the
                        // environment check, so a failed check leaves enabled false and startAuth
                        // reports 404.
                        notifyFailure(tokenRet.getCode(), tokenRet.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This line sits outside the try, so the listener is detached even when the
                    // failure JSON cannot be parsed.
                    authHelper.setAuthListener(null);
                }
            });
            // The helper's reporter logs only when ConfigUtil.isLoggerEnabled is true for this
            // context.
            authHelper.getReporter().setLoggerEnable(ConfigUtil.isLoggerEnabled(context));
            authHelper.setAuthSDKInfo(authSdkInfo);
            //验证当前终端环境是否支持认证能力
            authHelper.checkEnvAvailable(2);
        } catch (Throwable e) {
            // Catching Throwable rather than Exception also covers Errors, such as a helper class
            // missing at runtime, and leaves the manager disabled instead of crashing the caller.
            e.printStackTrace();
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The callback is stored before anything else so that every outcome below reaches this caller,
     * including the immediate failure on the disabled path.
     */
    public void startAuth(Activity activity, final AuthCallback callback) {
        this.authCallback = callback;
        if (isEnabled()) {
            // UI choice: one-key style if supported, else the background style when a com_dorvolin_bg
            // drawable exists (id > 0), else the default style.
            if (EnvChecker.isOneKeySupported()) {
                configureOneKeyAuthUi(activity);
            } else {
                if (ResourceUtils.getDrawableId(activity, "com_dorvolin_bg") > 0) {
                    configureBgAuthUi(activity);
                } else {
                    configureAuthUi(activity);
                }
            }
            // Page setup must come first, because the configure methods install the config the
            // helper uses when fetchLoginToken calls getLoginToken.
            fetchLoginToken(activity);
        } else {
            // On the disabled path, any existing helper has this manager's listener removed before
            // the 404 failure is reported.
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }
            notifyFailure("404", "环境检查失败，请使用其他登录方式");
        }
    }

    //失败回调
    private void notifyFailure(String code, String msg) {
        // Clears enabled on every failure, so after a single failure startAuth keeps reporting 404
        // until a new environment check succeeds, and in this class that check is started only by
        // init.
        enabled = false;
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.hideLoginLoading();
        }
        // When code is null or empty, the page is still closed and enabled is still cleared, but
        // the caller is not notified.
        if (!TextUtils.isEmpty(code)) {
            if (authCallback != null) {
                authCallback.onAuthFailed(code, msg);
            } else Logger.e(TAG,"OnPhoneNumAuthListener == null");
        }
    }

    /**
     * 预取号，提前拉取授权页所需的运营商脚本配置；
     */
    private void preLogin(int timeOut) {
        // timeOut goes straight to accelerateLoginPage; both outcomes are only logged, so a failed
        // prefetch neither clears enabled nor notifies the callback.
        Logger.i(TAG, "预取号");
        if (authHelper != null) {
            authHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    Logger.i(TAG, "预取号成功: " + vendor);
                }

                @Override
                public void onTokenFailed(String vendor, String ret) {
                    Logger.e(TAG, "预取号失败：" + "s = " + vendor + ", " + ret);
                }
            });
        }
    }

    /**
     * 拉起授权页，调起授权页并授权；
     */
    private void fetchLoginToken(Context context) {
        // Shows the page and requests a token with 5000 as the timeout; the result arrives later
        // in the init listener rather than as a return value.
        Logger.i(TAG, "拉取手机号授权页");
        if (authHelper == null) {
            notifyFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        authHelper.getLoginToken(context, 5000);
    }

    //配置授权页面
    private void configureAuthUi(Context context) {
        // Default style, used when the one-key style is unsupported and no com_dorvolin_bg
        // drawable exists; if the helper was never built, the guard reports a failure and stops.
        if (authHelper == null) {
            notifyFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        //添加自定义控件
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context,"com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    // The delegate does nothing with the created view, so the custom top layout is
                    // shown as it is inflated.
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Builds a centred 335x258 dialog with the nav bar, slogan and status bar hidden, a 34x46
        // logo, the user-agreement link from AppUrlHelper in gray and red privacy colours, and the
        // privacy state passed as true.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setLogoWidth(34)
                .setLogoHeight(46)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(18)//设置手机号码字体大小
                .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))
                .setNumFieldOffsetY(60)
                .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, Color.RED)
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg")
                .setLogBtnWidth(150)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(35)
                .setLogBtnOffsetY(90)
                .setLogBtnText("授权登录")
                .setLogBtnBackgroundPath("com_dorvolin_round_rectangle_red")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY(136)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create());
    }

    /**
     * Same layout as configureAuthUi, but uses the com_dorvolin_bg background, a larger 60x60 logo,
     * smaller number text and separate checked and unchecked icons. Picked only when that drawable
     * exists.
     */
    private void configureBgAuthUi(Context context) {
        // Applies the same null guard as configureAuthUi before any config is applied.
        if (authHelper == null) {
            notifyFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        //添加自定义控件
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context,"com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Apart from the points in the doc comment, this differs from the default style in its
        // button background and its orange privacy-link and switch-account colours.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                .setLogoWidth(60)
                .setLogoHeight(60)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(12)//设置手机号码字体大小
                .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_text")))
                .setNumFieldOffsetY(60)
                .setCheckedImgPath("com_dorvolin_icon_checked")
                .setUncheckedImgPath("com_dorvolin_icon_not_checked")
                .setCheckBoxHeight(13)
                .setCheckBoxWidth(13)
                .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_text2")))
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_bg")
                .setLogBtnWidth(150)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(35)
                .setLogBtnOffsetY(90)
                .setLogBtnText("授权登录")
                .setLogBtnBackgroundPath("com_dorvolin_btn_bg_short")
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_text")))
                .setSwitchAccTextSize(12)
                .setSwitchOffsetY(136)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create());
    }

    //一键登录样式的授权页面
    private void configureOneKeyAuthUi(Context context) {
        // Used whenever EnvChecker.isOneKeySupported is true, which startAuth checks before it
        // looks for the background drawable.
        if (authHelper == null) {
            notifyFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        //添加自定义控件
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context,"com_dorvolin_layout_one_key_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Differs from the other two styles in its own top layout, a wider 176 by 32 button with
        // different text, protocol-coloured nav and link colours, a blue switch-account text and
        // slightly shifted number and switch offsets.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSloganHidden(true)
                .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                .setLogoWidth(55)
                .setLogoHeight(55)
                .setLogoImgPath("com_dorvolin_icon_phone_big")
                .setLogoOffsetY(10)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSize(12)//设置手机号码字体大小
                .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))
                .setNumFieldOffsetY(66)
                .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                .setCheckBoxHeight(12)
                .setCheckBoxWidth(12)
                .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getUserAgreementUrl(context))
                .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                .setPrivacyOffsetY_B(10)
                .setPageBackgroundPath("com_dorvolin_bg_no_line")
                .setLogBtnWidth(176)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnHeight(32)
                .setLogBtnOffsetY(90)
                .setLogBtnText("快速登录")
                .setLogBtnBackgroundPath("com_dorvolin_bg_btn1")
                .setSwitchAccText("切换其他登录方式")
                .setSwitchAccTextSize(12)
                .setSwitchAccTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_text_blue")))
                .setSwitchOffsetY(134)
                .setDialogWidth(335)
                .setDialogHeight(258)
                .setDialogBottom(false)
                .setStatusBarHidden(true)
                .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .create());
    }
}
