/*
 * Shows an exit-confirmation dialog at a fixed 335×258 dp with a half-dimmed background.
 * Confirming stops the anti-addiction service, runs the SDK's exit hook and exits the app, and
 * cancel only dismisses. A third button opens a cloud-phone entry point: it shows only when a URL
 * is stored in preferences, and it tries the custom scheme before falling back to the browser.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvolin.sdk.services.AntiAddictionService;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ProtocolUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;

public class ExitCloudPhoneDialog extends BaseDialog {

    private Button cancelButton;
    private Button confirmButton;
    private Button cloudButton;
    private LinearLayout buttonLayout;
    /**
     * Loaded from preferences in initView; an empty string means no cloud-phone option is offered.
     */
    private String cloudPhoneUrl;
    /**
     * Deep-link URI that is tried before the stored web URL.
     */
    private String cloudPhoneScheme = "sswl://cloud_phone";

    public ExitCloudPhoneDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        // The default "" makes a missing preference behave like an empty URL, so the cloud button
        // is hidden.
        cloudPhoneUrl = SpUtil.getPreferences(getContext()).getString("exit_game_cloud_phone_url", "");
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_exit"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Size is given in dp and converted to pixels, so the dialog keeps the same physical size
        // across screen densities.
        attributes.width = DimenUtil.dip2px(mActivity, 335);
        attributes.height = DimenUtil.dip2px(mActivity, 258);
        getWindow().setAttributes(attributes);
        getWindow().setDimAmount(0.5f);
        cancelButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_cancel"));
        confirmButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_confirm"));
        buttonLayout = contentView.findViewById(ResourceUtils.getViewId(mActivity, "ll_btn"));
        cloudButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_cloud"));
        // Without a cloud URL the cloud button is removed and the button row's bottom margin is
        // set to 30 dp, so the remaining buttons are not left above a gap. The cast requires
        // "ll_btn" to sit inside a RelativeLayout.
        if (TextUtils.isEmpty(cloudPhoneUrl)) {
            cloudButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
            layoutParams.bottomMargin = DimenUtil.dip2px(getContext(), 30);
        }
    }

    @Override
    protected void bindEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The order matters: the service is stopped and the exit hook runs before exitApp.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.stopService(new Intent(mActivity, AntiAddictionService.class));
                SdkManager.getInstance().onExit();
                ProtocolUtils.exitApp(mActivity);
            }
        });
        // This handler runs only while the button is visible, which needs a non-empty
        // cloudPhoneUrl, so the browser fallback always has a URL to open.
        cloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If some installed app handles the scheme, it opens directly; otherwise the
                // stored web URL opens in a browser.
                if (AppUtil.canHandleUri(getContext(), cloudPhoneScheme)) {
                    AppUtil.openUri(getContext(), cloudPhoneScheme);
                } else {
                    AppUtil.openBrowser(getContext(), cloudPhoneUrl);
                }
            }
        });
    }
}
