/*
 * Builds a full-screen translucent dialog that shows a spinning image. The layout, view and
 * animation resources are found by name at runtime. The builder inflates the layout, starts the
 * animation and returns the dialog without showing it.
 */
package com.dorvolin.h5;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.sdk.util.ResourceUtils;

/**
 * 加载框
 */

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        // The default theme is translucent, full-screen and has no title bar, so only the inflated
        // layout is drawn over the current screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private ImageView loadingCircle;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog and replaces loadingCircle with that dialog's image view.
         */
        public LoadingDialog createDialog() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LoadingDialog loadingDialog = new LoadingDialog(context);
            // ResourceUtils resolves ids from names, so these names have to exist in the package's
            // resources.
            View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "com_dorvolin_dialog_loading"), null);

            loadingDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            loadingCircle = (ImageView) layout.findViewById(ResourceUtils.getViewId(context, "com_dorvolin_loading_circle"));
            Animation loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "com_dorvolin_loading_anim"));
            // Use an interpolator where the rate of change is constant
            loadingAnimation.setInterpolator(new LinearInterpolator());
            // Clearing first drops any animation already running on the view before the linear one
            // starts, so the spinner turns at a steady rate.
            loadingCircle.clearAnimation();
            loadingCircle.startAnimation(loadingAnimation);
            // Touching outside does not close the dialog, but the back key still does, because the
            // dialog stays cancelable.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout);
            return loadingDialog;
        }

    }
}
