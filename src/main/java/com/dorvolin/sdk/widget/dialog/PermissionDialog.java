/*
 * Asks the user to turn on notifications with a dialog that cannot be cancelled, so it closes only
 * through one of its two buttons. "Open" opens the system notification settings. "Ignore" saves
 * the state of a reminder checkbox to preferences. The checkbox is toggled by hand, and each
 * toggle is saved at once, so the saved value matches what the user last saw.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.NotificationHelper;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;

public class PermissionDialog extends BaseDialog {

    private Button openNotificationButton;
    private Button ignoreButton;
    private CheckedTextView remindCheckBox;

    public PermissionDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_notification"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DimenUtil.dip2px(mActivity, 335);
        attributes.height = DimenUtil.dip2px(mActivity, 258);
        getWindow().setAttributes(attributes);
        openNotificationButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_open_notification"));
        ignoreButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_ignore"));
        // The remind checkbox is a CheckedTextView, which does not toggle itself on click, so its
        // listener below flips the state by hand.
        remindCheckBox = contentView.findViewById(ResourceUtils.getViewId(mActivity, "ctv_remind"));
        // Back and outside taps are both disabled, so the user must choose one of the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        remindCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: unchecked (false) becomes true, the view is marked checked, and true is
                // saved.
                boolean newChecked = !remindCheckBox.isChecked();
                remindCheckBox.setChecked(newChecked);
                SpUtil.setNotificationRemind(mActivity, newChecked);
            }
        });
    }

    @Override
    protected void bindEvents() {
        openNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening settings does not touch the remind preference, which keeps whatever the
                // checkbox last saved.
                NotificationHelper.openNotificationSettings(mActivity);
                dismiss();
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current checkbox state again before closing; this matches what each
                // toggle already wrote.
                SpUtil.setNotificationRemind(mActivity, remindCheckBox.isChecked());
                dismiss();
            }
        });
    }
}
