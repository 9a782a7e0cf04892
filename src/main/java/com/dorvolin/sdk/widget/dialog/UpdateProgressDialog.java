/*
 * Shows a dimmed, 40 dp tall progress bar with a percentage label. It takes half the screen width
 * in landscape and 90% in portrait. setProgress takes a fraction from 0 to 1 and scales it to the
 * bar's 0–100 range, and it shows two decimals in the label.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ResourceUtils;

public class UpdateProgressDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView progressText;


    public UpdateProgressDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_update_progress"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int screenWidth = DimenUtil.getScreenWidth(mActivity);
        int screenHeight = DimenUtil.getScreenHeight(mActivity);
        // Example: a 2400×1080 screen is landscape, giving a width of 1200; a 1080×2400 screen
        // gives 1080*9/10 = 972.
        if (screenWidth > screenHeight) {
            attributes.width = screenWidth / 2;
            attributes.height = DimenUtil.dip2px(mActivity, 40);
        } else {
            attributes.width = screenWidth * 9 / 10;
            attributes.height = DimenUtil.dip2px(mActivity, 40);
        }
        getWindow().setAttributes(attributes);

        progressText = (TextView) findViewByName(contentView, "tv_progress");
        progressBar = (ProgressBar) findViewByName(contentView, "pb");
        // A maximum of 100 matches setProgress, which multiplies its fraction by 100.
        progressBar.setMax(100);
        getWindow().setDimAmount(0.7f);
    }

    /**
     * Example: 0.4567 becomes 45.67, the bar is set to 45 because the cast truncates, and the
     * label reads "45.67%".
     */
    public void setProgress(float progress) {
        float newProgress = progress * 100;
        this.progressBar.setProgress((int) newProgress);
        progressText.setText(String.format("%.2f", newProgress) + "%");
    }

    public void setMax(int max) {
        this.progressBar.setMax(max);
    }

    @Override
    protected void bindEvents() {

    }
}
