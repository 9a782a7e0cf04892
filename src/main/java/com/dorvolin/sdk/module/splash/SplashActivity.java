/*
 * Shows a consent splash when the saved flag asks for it, and otherwise goes straight to the
 * game's main activity. When shown, it loads the splash URL into a web view and wires up the agree
 * and disagree buttons. Agreeing clears the flag and moves on; disagreeing keeps the flag set and
 * exits the app. The game activity class name comes from the config loader and is started by
 * reflection.
 */
package com.dorvolin.sdk.module.splash;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.module.login.AgreementTextHelper;
import com.dorvolin.sdk.util.AppUrlHelper;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ProtocolUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class SplashActivity extends BaseActivity {

    private WebkitWebView webView;
    private TextView tvDetail;
    private Button btnDisagree;
    private Button btnAgree;
    private String splashUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isNeedShow = SpUtil.needShowSplash(this);

        if (isNeedShow){
            // The black window background and the splash layout are applied only on the shown
            // path. The skip path sets no content before leaving.
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
            setContentView(ResourceUtils.getLayoutId(this, "com_dorvolin_activity_splash"));


            webView = findViewById(ResourceUtils.getViewId(this, "wv"));
            tvDetail = findViewById(ResourceUtils.getViewId(this, "tv_detail"));
            btnDisagree = findViewById(ResourceUtils.getViewId(this, "btn_disagree"));
            btnAgree = findViewById(ResourceUtils.getViewId(this, "btn_agree"));
            splashUrl = AppUrlHelper.getSplashUrl(this);
            webView.loadUrl(splashUrl);

            setupViews();
        }else {
            jumpToMain();
        }
    }

    private void setupViews() {
        tvDetail.setTextSize(12);
        tvDetail.setText(ResourceUtils.getString(this,"com_dorvolin_read_full_version"));
        // The detail text is set first, and the helper then applies the short full-version
        // agreement formatting to that view.
        AgreementTextHelper.setupAgreementText(this, tvDetail, AgreementTextHelper.TYPE_FULL_VERSION_SHORT, null);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is kept true so the splash appears again on the next launch.
                SpUtil.setNeedShowSplash(SplashActivity.this, true);
                ProtocolUtils.exitApp(SplashActivity.this);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared so later launches go directly to the game activity.
                SpUtil.setNeedShowSplash(SplashActivity.this, false);
                jumpToMain();
            }
        });
    }

    private void jumpToMain() {
        try {
            // If the class is not found or cannot be started, the exception is only printed and
            // this activity stays open. On the skip path it then has no content view.
            Class<?> cls = Class.forName(SswlConfigLoader.getGameActivity(this));
            Intent intent = new Intent(this, cls);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            Logger.debug("跳转到游戏activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back pops the fragment back stack immediately and returns false, so back never leaves the
     * splash.
     */
    @Override
    protected boolean isExitAllowed() {
        getSupportFragmentManager().popBackStackImmediate();
        return false;
    }
}
