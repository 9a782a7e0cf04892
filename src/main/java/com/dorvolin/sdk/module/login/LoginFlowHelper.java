/*
 * Routes an account login or registration either through slide verification or straight to
 * LoginManager. startLogin checks SswlConfigLoader.isLoginVerify(). When it is set, a
 * SlideVerifyFragment is started with the user name, password and scene. Without it, the
 * REGISTER_H5_KEY scene registers and saves an image of the form, and any other scene does a plain
 * login. registerWithSlideToken and loginWithSlideToken send a verification success token along
 * with the credentials. Every success path casts the activity to PageContainerActivity and calls
 * onLoginSuccess with isFromSetting false. All onError handlers in this class are empty, so
 * failures trigger nothing here.
 */
package com.dorvolin.sdk.module.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.login.fragment.SlideVerifyFragment;
import com.dorvolin.sdk.util.ImageSaver;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;

/**
 * 登录流程帮助类
 *
 */
public class LoginFlowHelper {

    /* 登录 H5 标识 */
    public static final String LOGIN_H5_KEY = "nc_login_h5";
    /* 注册 H5 标识 */
    public static final String REGISTER_H5_KEY = "nc_register_h5";

    /**
     * The scene is only compared when no verification is needed; otherwise it is passed unchanged
     * to the verify fragment.
     */
    public static void startLogin(BaseFragment fragment, String userName, String pwd, String scene) {
        // 是否需要滑动验证
        boolean needSlideVerify = SswlConfigLoader.isLoginVerify();
        if (needSlideVerify) {
            showSlideVerify(fragment, userName, pwd, scene);
        } else {
            loginOrRegisterWithoutSlideVerify(fragment, userName, pwd, scene);
        }
    }

    /**
     * The credentials and scene are passed as Bundle arguments under "userName", "pwd" and
     * "scene". These keys must match what SlideVerifyFragment reads.
     */
    private static void showSlideVerify(BaseFragment fragment, String userName, String pwd, String scene) {
        SlideVerifyFragment slideVerifyFragment = new SlideVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putString("pwd", pwd);
        bundle.putString("scene", scene);
        slideVerifyFragment.setArguments(bundle);
        fragment.startFragment(slideVerifyFragment, "slide_verify_tag");
    }

    private static void loginOrRegisterWithoutSlideVerify(BaseFragment fragment, String userName, String pwd, String scene) {
        // The comparison is written constant-first, so a null scene does not throw and falls
        // through to a plain login, as LOGIN_H5_KEY does.
        if (REGISTER_H5_KEY.equals(scene)) {
            // The fragment's root view is what gets saved as an image after a successful
            // registration.
            registerAndSaveAccount(fragment.getActivity(), fragment, fragment.getRootView(), userName, pwd);
        } else {
            loginQuick(fragment.getActivity(), userName, pwd);
        }
    }

    /**
     * 滑动验证码注册回调
     */
    public static void registerWithSlideToken(Activity activity, String userName, String pwd, String successToken) {
        // An empty or null token sends no request; the user only sees a toast.
        if (TextUtils.isEmpty(successToken)) {
            // 未获取到滑动验证码
            ToastUtils.showActivityToast(activity, ResourceUtils.getString(activity, "com_dorvolin_toast_not_slide_vercode"));
            return;
        }
        LoginManager.getInstance().registerAccountWithVerify(activity, userName, pwd, "", "0", successToken, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                LoginResponse response = (LoginResponse) baseResponse;
                // The finishing check comes before the cast, so a response arriving after the page
                // closed is dropped. The host must be a PageContainerActivity, or the cast throws.
                if (activity != null && !activity.isFinishing()) {
                    ((PageContainerActivity) activity).onLoginSuccess(response, userName, pwd, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 携带滑动验证结果的账号请求
     */
    public static void loginWithSlideToken(Activity activity, String userName, String pwd, String successToken) {
        if (TextUtils.isEmpty(successToken)) {
            // 未获取到滑动验证码
            ToastUtils.showActivityToast(activity, ResourceUtils.getString(activity, "com_dorvolin_toast_not_slide_vercode"));
            return;
        }
        LoginManager.getInstance().loginWithVerify(activity, userName, pwd, successToken, new AuthCallback() {
            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                LoginResponse response = (LoginResponse) baseResponse;
                // This uses the same guard and cast as the registration path above, so a late
                // response on a closing page is ignored.
                if (activity != null && !activity.isFinishing()) {
                    ((PageContainerActivity) activity).onLoginSuccess(response, userName, pwd, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 注册账号并保存账号截图
     */
    public static void registerAndSaveAccount(Activity activity, BaseFragment fragment, View bitmapView, String userName, String pwd) {
        LoginManager.getInstance().registerAccount(activity, userName, pwd, "", "0",
                new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse baseResponse) {
                        LoginResponse response = (LoginResponse) baseResponse;
                        if (activity != null && !activity.isFinishing()) {
                            // The view is captured before onLoginSuccess runs, because
                            // onLoginSuccess may replace the page or finish the activity.
                            ImageSaver.saveView(activity, bitmapView);
                            ToastUtils.showActivityToast(activity, fragment.getString("com_dorvolin_toast_save_account"));
                            ((PageContainerActivity) activity).onLoginSuccess(response, userName, pwd, false);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * 账号快速登录
     */
    public static void loginQuick(Activity activity, String userName, String pwd) {
        // Unlike the verify paths, this login sends no slide token and has no empty-input check
        // here.
        LoginManager.getInstance().loginNormalAccount(activity, userName, pwd, new AuthCallback() {

            @Override
            public void onAuthResult(BaseResponse baseResponse) {
                LoginResponse response = (LoginResponse) baseResponse;
                if (activity != null && !activity.isFinishing()) {
                    ((PageContainerActivity) activity).onLoginSuccess(response, userName, pwd, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
