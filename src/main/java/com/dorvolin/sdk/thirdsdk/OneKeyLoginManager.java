/*
 * Runs one-tap phone-number login through the gateway-auth library. init creates the shared
 * PhoneNumberAuthHelper with authSdkInfo, but only when the config loader allows it, and then
 * starts an environment check. The callback of that check sets envAvailable and, on code 600024,
 * prefetches the number. login stores the caller's listener, applies one of three dialog layouts
 * and requests a token. The token or an error code then reaches the caller through
 * PhoneNumAuthListener. authHelper, authListener and envAvailable are shared by these callbacks,
 * so init must run before login can request a token.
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
import com.dorvolin.sdk.util.EnvChecker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SswlConfigLoader;

/**
 * 阿里云一键登录
 */
public class OneKeyLoginManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile OneKeyLoginManager instance;
    /**
     * Created only in init, when the config loader allows the SDK. Until then it is null, and each
     * method that uses it checks for null except prefetchNumber.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * The caller's listener from the latest login call. Token and error callbacks read it at the
     * moment they fire.
     */
    private PhoneNumAuthListener authListener;

    private boolean sdkEnabled = false;

    private OneKeyLoginManager() {

    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts as true, so if init never runs, login goes on to the layout and token steps. Both
     * find authHelper null, so the listener gets onAuthError "404" twice.
     */
    private boolean envAvailable = true;

    public void init(Context context) {
        // When the config loader declines, envAvailable is forced to false, so every later login
        // fails at once with "404" and authHelper stays null.
        sdkEnabled = SswlConfigLoader.initAliPhoneNumAuth(context);
        if (!sdkEnabled) {
            envAvailable = false;
            return;
        }
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    Logger.info("checkEnvAvailable：" + s);
                    envAvailable = true;
                    // A reply that does not parse is logged by the catch. envAvailable has already
                    // been set to true by then.
                    TokenRet ret = TokenRet.fromJson(s);
                    // 600024: 终端环境检查通过
                    if ("600024".equals(ret.getCode())) {
                        // Only code 600024 triggers the prefetch. 5000 is the timeout passed on to
                        // accelerateLoginPage.
                        prefetchNumber(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // After a failed check, login skips the dialog and reports "404" to its listener.
                envAvailable = false;
                Logger.e("checkEnvAvailable：" + s);
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        // authSdkInfo is read here, so it must be assigned before init.
        authHelper.setAuthSDKInfo(authSdkInfo);
        // The result arrives on the listener passed to getInstance above. Until it does,
        // envAvailable keeps its current value.
        authHelper.checkEnvAvailable(2);
    }

    public static String authSdkInfo;

    /**
     * Closes the login page and its loading indicator whenever a helper exists. The error is
     * forwarded only when code is non-empty, so an empty code closes the UI without telling the
     * caller.
     */
    private void onAuthFailed(String code, String msg) {
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.hideLoginLoading();
        }
        if (!TextUtils.isEmpty(code)) {
            if (authListener != null) {
                authListener.onAuthError(code, msg);
            } else {
                Logger.e("OnPhoneNumAuthListener == null");
            }
        }
    }

    public boolean isEnvAvailable() {
        return envAvailable;
    }

    /**
     * Uses authHelper without a null check, so it may only be called after init has created the
     * helper. The result is only logged.
     */
    public void prefetchNumber(int timeout) {
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Logger.info("预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Logger.e("预取号失败：s = " + vendor + ", " + ret);
            }
        });
    }

    /**
     * Installs a listener for this one request and then asks for the token. If authHelper is null
     * it reports "404" instead.
     */
    private void requestLoginToken(Context context, int timeout) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        TokenResultListener tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 600001: 授权页唤起成功
                    if ("600001".equals(tokenRet.getCode())) {
                        Logger.info("唤起授权页成功：" + s);
                    }
                    // 600000: 获取token成功
                    if ("600000".equals(tokenRet.getCode())) {
                        Logger.info("获取token成功：" + s);
                        // Without a listener the token is dropped, but the page is still closed
                        // below.
                        if (authListener != null){
                            authListener.onTokenReceived(tokenRet.getToken());
                        }
                        authHelper.hideLoginLoading();
                        authHelper.quitLoginPage();
                        // Detaching the listener after a token stops later callbacks from reaching
                        // this finished request.
                        authHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Logger.e("获取token失败：" + s);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // The library's own code and message are passed through onAuthFailed, which
                    // also closes the page.
                    onAuthFailed(tokenRet.getCode(), tokenRet.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is detached even when the failure JSON could not be parsed.
                authHelper.setAuthListener(null);
            }
        };
        // The listener must be set before getLoginToken, or the result of this request would go to
        // a stale or null listener.
        authHelper.setAuthListener(tokenListener);
        authHelper.getLoginToken(context, timeout);
    }

    public void login(Activity activity, PhoneNumAuthListener listener) {
        // Replaces any listener from an earlier call. Callbacks still pending from that call now
        // report to this listener.
        this.authListener = listener;
        if (envAvailable) {
            // EnvChecker.isOneKeyLoginMode selects the one-key layout. Otherwise the choice
            // depends on whether the com_dorvolin_bg drawable exists.
            if (EnvChecker.isOneKeyLoginMode()) {
                configOneKeyLoginUi(activity);
            } else {
                // The background layout is used only when the host app ships a drawable named
                // com_dorvolin_bg; an id of 0 means it is missing.
                if (ResourceUtils.getDrawableId(activity, "com_dorvolin_bg") > 0) {
                    configBgLoginUi(activity);
                } else {
                    configDefaultLoginUi(activity);
                }
            }
            // The token request runs even if the layout step above failed on a null helper. That
            // step has then already reported "404" once.
            requestLoginToken(activity, 5000);
        } else {
            // Clears any per-request listener left from an earlier login, so it cannot fire after
            // this failure.
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }
            onAuthFailed("404", "环境检查失败，请使用其他登录方式");
        }
    }

    /**
     * Registers the top XML layout and the default dialog style on the shared helper. These
     * settings apply to the next getLoginToken call.
     */
    private void configDefaultLoginUi(Context context) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        // The delegate's onViewCreated is empty, so the top layout is shown with no click handling
        // attached.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // A centred 335 by 258 dialog (setDialogBottom false) with the status and nav bars hidden.
        // setPrivacyState(true) pre-checks the terms box, and the terms link uses
        // AppUrlHelper.getTermsUrl.
        authHelper.setAuthUIConfig(
                new AuthUIConfig.Builder().setNavHidden(true)//设置导航栏隐藏
                        .setSloganHidden(true)//隐藏SLOGAN数
                        .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                        .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                        .setLogoWidth(34)
                        .setLogoHeight(46)
                        .setLogoImgPath("com_dorvolin_icon_phone_big")//设置logo
                        .setLogoOffsetY(10)
                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setNumberSize(18)//设置手机号码字体大小
                        .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))//设置手机号码字体颜色
                        .setNumFieldOffsetY(60)//设置手机号码栏相对于标题栏下边缘y偏移
                        .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                        .setCheckBoxHeight(13)
                        .setCheckBoxWidth(13)
                        .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getTermsUrl(context))//设置服务条款1的名字和URL
                        .setAppPrivacyColor(Color.GRAY, Color.RED)
                        .setPrivacyOffsetY_B(10)
                        .setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg")
                        .setLogBtnWidth(150)
                        .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setLogBtnHeight(35)//设置登录按钮高度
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
                        .create()
        );
    }

    /**
     * Same dialog as the default one, with the com_dorvolin_bg page background, a larger 60x60 logo
     * and separate checked and unchecked images.
     */
    private void configBgLoginUi(Context context) {
        // Same null-helper guard as the default layout: report "404" and leave the helper
        // untouched.
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        // Compared with the default: 60 by 60 logo, 12 number text, gray_text number colour,
        // orange privacy and switch-account colours, and the com_dorvolin_btn_bg_short button.
        authHelper.setAuthUIConfig(
                new AuthUIConfig.Builder().setNavHidden(true)//设置导航栏隐藏
                        .setSloganHidden(true)//隐藏SLOGAN数
                        .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                        .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                        .setLogoWidth(60)
                        .setLogoHeight(60)
                        .setLogoImgPath("com_dorvolin_icon_phone_big")//设置logo
                        .setLogoOffsetY(10)
                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setNumberSize(12)//设置手机号码字体大小
                        .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_text")))//设置手机号码字体颜色
                        .setNumFieldOffsetY(60)//设置手机号码栏相对于标题栏下边缘y偏移
                        .setCheckedImgPath("com_dorvolin_icon_checked")
                        .setUncheckedImgPath("com_dorvolin_icon_not_checked")
                        .setCheckBoxHeight(13)
                        .setCheckBoxWidth(13)
                        .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getTermsUrl(context))//设置服务条款1的名字和URL
                        .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_text2")))
                        .setPrivacyOffsetY_B(10)
                        .setPageBackgroundPath("com_dorvolin_bg")
                        .setLogBtnWidth(150)
                        .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setLogBtnHeight(35)//设置登录按钮高度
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
                        .create()
        );
    }

    /**
     * One-key variant with the com_dorvolin_layout_one_key_top layout. It uses a 55 by 55 logo, a
     * 176 by 32 button, a 12 by 12 checkbox, the protocol colour for the nav and links, and blue
     * switch-account text.
     */
    private void configOneKeyLoginUi(Context context) {
        if (authHelper == null) {
            onAuthFailed("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtils.getLayoutId(context, "com_dorvolin_layout_one_key_top"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build());
        authHelper.setAuthUIConfig(
                new AuthUIConfig.Builder().setNavHidden(true)//设置导航栏隐藏
                        .setSloganHidden(true)//隐藏SLOGAN数
                        .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                        .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                        .setLogoWidth(55)
                        .setLogoHeight(55)
                        .setLogoImgPath("com_dorvolin_icon_phone_big")//设置logo
                        .setLogoOffsetY(10)
                        .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setNumberSize(12)//设置手机号码字体大小
                        .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))//设置手机号码字体颜色
                        .setNumFieldOffsetY(66)//设置手机号码栏相对于标题栏下边缘y偏移
                        .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                        .setCheckBoxHeight(12)
                        .setCheckBoxWidth(12)
                        .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", AppUrlHelper.getTermsUrl(context))//设置服务条款1的名字和URL
                        .setAppPrivacyColor(Color.GRAY, context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_protocol")))
                        .setPrivacyOffsetY_B(10)
                        .setPageBackgroundPath("com_dorvolin_bg_no_line")
                        .setLogBtnWidth(176)
                        .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                        .setLogBtnHeight(32)//设置登录按钮高度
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
                        .create()
        );
    }

    /**
     * onAuthError receives either "404" raised by this class or the code and message parsed from
     * the library's failure reply.
     */
    public interface PhoneNumAuthListener {
        void onTokenReceived(String token);
        void onAuthError(String code, String msg);
    }

}
