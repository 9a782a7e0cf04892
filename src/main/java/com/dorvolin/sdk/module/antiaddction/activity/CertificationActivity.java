/*
 * Hosts the real-name verification flow. Each start or new intent reads the flags from its extras
 * and swaps in either the trial-time prompt or the identity form, and the fragments read those
 * flags back through the getters. A static callback receives the verification outcome. On destroy,
 * a screen started from login that no fragment has logged out from reports a login result and an
 * account change.
 */
package com.dorvolin.sdk.module.antiaddction.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.AntiAddictionCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.antiaddction.fragment.GameExperienceFragment;
import com.dorvolin.sdk.module.login.LoginResultNotifier;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;

/**
 * 实名认证页面，根据参数显示游戏试玩提示或实名认证表单
 */
public class CertificationActivity extends BaseActivity {

    /**
     * Extra keys used by callers that start this activity and by the arguments bundle given to the
     * form, which reads is_force and is_recharge under the same literal names.
     */
    public static final String KEY_IS_FORCE = "is_force";
    public static final String KEY_IS_RECHARGE = "is_recharge";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_IS_SHOW_EXPERIENCE = "is_show_experience";
    public static final String KEY_PLAY_TIME = "play_time";
    public static final String KEY_GAME_EXPERIENCE_MSG = "game_experience_msg";


    private boolean isForce;    // 是否强制实名认证
    /**
     * true ，实名认证由充值触发
     * false，实名认证由进入游戏触发
     */
    private boolean isRecharge;
    private boolean isLogin;
    private boolean isShowExperience;
    private int playTime;   //可试玩时间
    private String gameExperienceMsg;
    /**
     * Static, so it outlives any one instance; the form fragment reads it to report success or
     * cancellation, and it stays set until replaced.
     */
    private static AntiAddictionCallback verifyIdCardCallback;
    /**
     * Set by a fragment just before it logs out, so onDestroy skips its own login-result and
     * account-change notice.
     */
    private boolean logoutHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    /**
     * When the intent is null the fields keep their current values, which on onNewIntent means
     * those of the previous intent.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            isForce = intent.getBooleanExtra(KEY_IS_FORCE, false);
            isRecharge = intent.getBooleanExtra(KEY_IS_RECHARGE, false);
            isLogin = intent.getBooleanExtra(KEY_IS_LOGIN, false);
            isShowExperience = intent.getBooleanExtra(KEY_IS_SHOW_EXPERIENCE, false);
            gameExperienceMsg = intent.getStringExtra(KEY_GAME_EXPERIENCE_MSG);
            playTime = intent.getIntExtra(KEY_PLAY_TIME, 0);
        }
        // When the trial prompt is requested, a screen that is both started from login and forced
        // gets no fragment from this call, and every other trial case shows the prompt; without
        // the prompt the form is shown with the current force flag.
        if (isShowExperience) {
            if (isLogin) {
                if (!isForce) {
                    replaceFragment(new GameExperienceFragment(), "game_experience_tag");
                }
            } else {
                replaceFragment(new GameExperienceFragment(), "game_experience_tag");
            }
        } else {
            showCertificationFragment(isForce);
        }
    }

    /**
     * Force is a parameter rather than the field, so the trial prompt can pass its own time-up
     * state; recharge and login come from the fields.
     */
    public void showCertificationFragment(boolean isForce) {
        CertificationFragement certificationFragement = new CertificationFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putBoolean(KEY_IS_RECHARGE, isRecharge);
        bundle.putBoolean(KEY_IS_LOGIN, isLogin);
        certificationFragement.setArguments(bundle);
        replaceFragment(certificationFragement, "certification_tag");
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isRecharge() {
        return isRecharge;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isShowExperience() {
        return isShowExperience;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getGameExperienceMsg() {
        return gameExperienceMsg;
    }

    public void setLogoutHandled(boolean logoutHandled) {
        this.logoutHandled = logoutHandled;
    }

    public static AntiAddictionCallback getVerifyIdCardCallback() {
        return verifyIdCardCallback;
    }

    public static void setVerifyIdCardCallback(AntiAddictionCallback verifyIdCardCallback) {
        CertificationActivity.verifyIdCardCallback = verifyIdCardCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onPageStart(this, "实名认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, "实名认证");
    }

    @Override
    protected void onDestroy() {
        // Only a screen started from login does this; e.g. isLogin true with no fragment logout
        // sends a login result of null with true, then onAccountChanged.
        if(SdkCallbacks.eventCallback != null && isLogin && !logoutHandled) {
            LoginResultNotifier.getInstance().notifyLoginResult(getApplication(), null, true);
            SdkCallbacks.eventCallback.onAccountChanged();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isExitAllowed() {
        return !isForce;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
