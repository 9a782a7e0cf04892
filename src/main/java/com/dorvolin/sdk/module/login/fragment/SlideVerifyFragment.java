/*
 * Shows a slide captcha for a login or registration attempt and, once the captcha passes, sends
 * its result on with the stored credentials. prepareData reads the user name, password and scene
 * from the fragment arguments. initViews loads that scene into the captcha widget and registers
 * the callback, so the arguments must already be read when initViews runs. On success the callback
 * chooses registration or login by the scene. The tip text under the widget lets the user reload a
 * captcha that never appeared.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.module.login.LoginFlowHelper;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.TextStyleUtil;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.custom.AWSCWidget;

/**
 * 滑动验证码
 */
public class SlideVerifyFragment extends BaseFragment {
    private TextView tipView;
    private View backButton;
    private AWSCWidget captchaWidget;

    private String scene;
    private String userName;
    private String password;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "com_dorvolin_fragment_slide_verify");
    }

    @Override
    protected void initViews() {
        backButton = findView("iv_back");
        captchaWidget = findView("awsc_widget");
        tipView = findView("tv_tip");
        // The tip is built from two segments, grey then yellow; tapping it is handled in onClick,
        // which reloads the widget.
        TextStyleUtil.setSegmentColors(tipView, new int[]{Color.parseColor("#858585"), Color.YELLOW},
                new String[]{"滑动验证码长时间没显示，点此", "刷新"});
        if (captchaWidget != null) {
            captchaWidget.loadScene(scene);
            captchaWidget.setVerifyCallback(new AWSCWidget.VerifyCallback() {
                @Override
                public void awscVerifySucc(String verifyData) {
                    // Only an exact match with REGISTER_H5_KEY goes to registration. Any other
                    // scene, null included, is treated as login, and the token from the widget
                    // goes along with the credentials.
                    if (LoginFlowHelper.REGISTER_H5_KEY.equals(scene)) {
                        // 注册场景
                        LoginFlowHelper.registerWithSlideToken(getActivity(), userName, password, verifyData);
                    } else {
                        // 登录场景
                        LoginFlowHelper.loginWithSlideToken(getActivity(), userName, password, verifyData);
                    }
                }

                @Override
                public void awscVerifyFail(int errorCode) {
                    // A failure only shows the error code; the page stays open so the user can
                    // slide again or tap refresh.
                    ToastUtils.showToast("验证失败：errorCode = " + errorCode);
                }
            });
        } else {
            Logger.e("滑动验证码控件为空");
        }
    }

    @Override
    protected void prepareData() {
        // The keys are userName, pwd and scene; without arguments all three stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userName = bundle.getString("userName");
            password = bundle.getString("pwd");
            scene = bundle.getString("scene");
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        tipView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "滑动验证";
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            pressBackOnActivity();
        } else if (v == tipView) {
            captchaWidget.reload();
        }
    }
}
