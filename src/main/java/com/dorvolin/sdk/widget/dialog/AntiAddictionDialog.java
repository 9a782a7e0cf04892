/*
 * Shows a non-cancelable play-time reminder for one user. It is built from the played and allowed
 * totals that SpUtil returns when the dialog is constructed. initView picks one of four texts from
 * two inputs: whether the limit has been reached, and whether the full reminder was requested.
 * Before showing over a PageContainerActivity it clears that activity's fragment back stack.
 * Confirming dismisses and finishes such an activity, and it also logs the user out when the limit
 * is reached or limitRatio is zero or below.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;

/**
 * 用户游戏到一定时间的提醒弹框
 */
public class AntiAddictionDialog extends BaseDialog {

    private TextView remindText;
    private Button confirmButton;
    /**
     * 用户已经游戏的总时长
     */
    private int totalPlayTime;
    /**
     * 用户最大可以游戏的总时长
     */
    private int totalLimitTime;

    /**
     * 不大于 0 时点击确认按钮将退出登录
     */
    private float limitRatio;

    /**
     * 为true时显示 com_dorvolin_anti_addiction_remind1 文案
     */
    private boolean fullRemind;

    public AntiAddictionDialog(Activity activity, String uid, boolean fullRemind, float limitRatio) {
        super(activity);
        // The totals are a snapshot taken here; later changes in SpUtil do not reach this dialog.
        totalPlayTime = SpUtil.getTotalPlayTime(getContext(), uid);
        totalLimitTime = SpUtil.getTotalLimitTime(getContext(), uid);
        this.limitRatio = limitRatio;
        this.fullRemind = fullRemind;
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        Logger.i("playTime", "AntiAddictionDialog show... ,mTotalPlayTime = " + totalPlayTime + " , mTotalLimitTime = " + totalLimitTime);
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_anti_addication"), null);
        getWindow().setContentView(view);
        //提醒文字
        remindText = view.findViewById(ResourceUtils.getViewId(getContext(), "tv_remind"));
        //确定按钮
        confirmButton = view.findViewById(ResourceUtils.getViewId(getContext(), "btn_confirm"));

        String remindStr;
        // Example with played 60 and limit 90: the pre-remind text is formatted with 60 and the
        // remaining 30. With played 90 the limit branch is taken, since equality counts as
        // reached.
        if (totalPlayTime < totalLimitTime) {
            //未达到限制时间

            if (fullRemind) {
                remindStr = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                remindText.setLineSpacing(DimenUtil.dip2px(getContext(), 5), 1f);
            } else {
                remindStr = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_pre_remind"), totalPlayTime, totalLimitTime - totalPlayTime);
            }
        } else {
            //达到限制时间
            if (fullRemind) {
                remindStr = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                // Only the full reminder at the limit shrinks the text to 14sp. Both full-reminder
                // branches add 5dp line spacing.
                remindText.setTextSize(14);
                remindText.setLineSpacing(DimenUtil.dip2px(getContext(), 5), 1f);
            } else {
                remindStr = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind"), totalPlayTime);
            }
        }

        remindText.setText(remindStr);
        setCancelable(false);
    }

    @Override
    public void show() {
        if (mActivity != null && mActivity instanceof PageContainerActivity) {
            FragmentManager manager = ((FragmentActivity) mActivity).getSupportFragmentManager();
            // The count is read once and one pop is requested per entry. popBackStack is
            // asynchronous, so the pops run after this method returns.
            int entryCount = manager.getBackStackEntryCount();
            for (int i = 0; i < entryCount; i++) {
                manager.popBackStack();
            }
        }
        super.show();
    }

    @Override
    protected void bindEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test as in initView plus limitRatio: a zero or negative ratio
                // forces logout even when played time is still below the limit.
                if (totalPlayTime >= totalLimitTime || limitRatio <= 0) {
                    //游戏时长已达到限制，退出登录
                    Logger.i("playTime", "到了限制时长");
                    dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity)
                        mActivity.finish();

                    // Logout runs after the dialog is dismissed and the container finished, using
                    // the same activity reference.
                    SdkEntry.getInstance().logout(mActivity);

                } else {
                    Logger.i("playTime", "没到限制时长");
                    dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity)
                        mActivity.finish();
                }
            }
        });
    }

}
