/*
 * Trial-time prompt shown inside CertificationActivity. prepareData pulls the play time and
 * message from the host, falling back to a stored or resource template with {$play_time} replaced.
 * initViews uses those values, so it needs prepareData to have run first. When no minutes are
 * left, the first button logs out as an account switch; otherwise it just closes. The verify
 * button swaps in the form, with force set only when time is up.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;

public class GameExperienceFragment extends BaseFragment {

    private TextView contentText;
    private Button experienceButton;
    private Button verifyButton;
    private String message;
    private CertificationActivity certificationActivity;
    /**
     * True only when the host's play time is exactly 0; -1 or a positive value counts as not up.
     */
    private boolean isTimeUp;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "com_dorvolin_fragment_game_experience");
    }

    @Override
    protected void initViews() {
        contentText = findView("tv_content");
        experienceButton = findView("btn_experience");
        verifyButton = findView("btn_verify");
        // On API 24 and later, compact mode with paragraph line breaks is used; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT
                    | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        } else {
            contentText.setText(Html.fromHtml(message));
        }
        if (isTimeUp) {
            // 当服务器传值可玩时长为0时，显示：切换账号
            experienceButton.setText(ResourceUtils.getString(mContext, "com_dorvolin_btn_switch_account"));
        } else {
            // Before time is up the label depends on how the screen was opened: a screen started
            // from login gets one label and any other gets the other.
            if (!certificationActivity.isLogin()) {
                experienceButton.setText(ResourceUtils.getString(mContext, "com_dorvolin_ignore"));
            } else {
                experienceButton.setText(ResourceUtils.getString(mContext, "com_dorvolin_experience_game"));
            }
        }
    }

    @Override
    protected void prepareData() {
        // 根据Activity传递的参数初始化界面
        certificationActivity = (CertificationActivity) getActivity();
        int playTime = certificationActivity.getPlayTime();
        isTimeUp = playTime == 0;
        String msg = certificationActivity.getGameExperienceMsg();
        // A message from the intent is used as given, with no placeholder replacement; otherwise a
        // template containing {$play_time} with playTime 30 becomes the same text with 30 in its
        // place.
        if (!TextUtils.isEmpty(msg)) {
            message = msg;
        } else {
            String playTip = SpUtil.getPreferences(mContext).getString("game_experience_msg",
                    ResourceUtils.getString(mContext, "com_dorvolin_experience_game_msg"));
            this.message = playTip;
            if (!TextUtils.isEmpty(playTip)) {
                this.message = playTip.replace("{$play_time}", String.valueOf(playTime));
            }
        }
    }

    @Override
    protected void initListeners() {
        experienceButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "游戏试玩提示";
    }

    @Override
    public void onClick(View view) {
        if (view == experienceButton) {
            if (isTimeUp) {
                // 试玩时长用完时该按钮显示"切换账号"，退出当前登录
                SdkEntry.getInstance().logout(getActivity());
                // Set after logout but before finish, so CertificationActivity.onDestroy skips its
                // own notice.
                certificationActivity.setLogoutHandled(true);
            }
            certificationActivity.finish();
        } else if (view == verifyButton) {
            // Passing isTimeUp as the force flag makes the form treat closing as forced only when
            // the trial has ended.
            certificationActivity.showCertificationFragment(isTimeUp);
        }
    }

    public interface ExperienceListener {
        void switchAccount();

        void onExperienceClick();

        void onVerifyClick();
    }
}
