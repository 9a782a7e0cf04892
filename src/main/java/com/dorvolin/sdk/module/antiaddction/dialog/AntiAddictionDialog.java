/*
 * Shows a modal reminder with server-supplied HTML text, where the confirm and close controls lead
 * to the same handler. Confirming always dismisses the dialog and finishes the host activity if it
 * is a PageContainerActivity. In limit mode it also logs the user out through SdkEntry. The window
 * is sized to 335 × 280 dp each time it is shown.
 */
package com.dorvolin.sdk.module.antiaddction.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.widget.dialog.BaseDialog;

public class AntiAddictionDialog extends BaseDialog {

    private Button confirmButton;

    private TextView remindText;
    private String message;
    private View closeButton;
    private boolean limitReached;

    public AntiAddictionDialog(Activity context, String message, boolean isLimit) {
        super(context);
        this.message = message;
        this.limitReached = isLimit;
    }

    @Override
    protected void initView() {
        // Layout and view ids are looked up by name at runtime through ResourceUtils.
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),"com_dorvolin_dialog_anti_addication"), null);
        getWindow().setContentView(contentView);
        remindText = contentView.findViewById(ResourceUtils.getViewId(getContext(),"tv_remind"));
        confirmButton = contentView.findViewById(ResourceUtils.getViewId(getContext(),"btn_confirm"));
        closeButton = contentView.findViewById(ResourceUtils.getViewId(getContext(),"tv_close"));

        // Html.fromHtml renders markup in the message; AntiAddictionManager only builds this
        // dialog with a non-empty message.
        remindText.setText(Html.fromHtml(message));

        // Not cancelable, so the back key and outside touches don't close it; only the two
        // controls do.
        setCancelable(false);
    }

    @Override
    protected void bindEvents() {
        // The null checks let a layout without one of the controls still bind the other.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmed();
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmed();
                }
            });
        }
    }

    private void onConfirmed() {
        // Dismiss comes first in both branches; only the limit branch goes on to log out, after
        // finishing a PageContainerActivity host.
        if (limitReached) {

            Logger.info("到了限制时长");
            dismiss();
            //游戏下线
            if (null != mActivity && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
            SdkEntry.getInstance().logout(mActivity);
        }else {
            Logger.info("没到限制时长");
            dismiss();
            if (null != mActivity && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // Width and height are converted from dp to pixels using mActivity's screen density.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width=DimenUtil.dip2px(mActivity,335);
        params.height=DimenUtil.dip2px(mActivity,280);
        getWindow().setAttributes(params);


    }
}
