/*
 * Shows a spinner dialog whose image turns continuously using a named animation resource with a
 * linear interpolator. Back can cancel it, but a tap outside cannot, and it has no buttons, so
 * bindEvents is empty.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.sdk.util.ResourceUtils;

public class LoadingDialog extends BaseDialog {
    private View loadingView;

    public LoadingDialog(Activity activity){
        super(activity);
    }

    @Override
    protected void initView() {
        loadingView = mActivity.getLayoutInflater().inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_loading"), null);
        ImageView imageView = loadingView.findViewById(ResourceUtils.getViewId(mActivity, "com_dorvolin_loading_circle"));
        Animation mAnimation = AnimationUtils.loadAnimation(mActivity, ResourceUtils.getAnimId(mActivity, "com_dorvolin_loading_anim"));
        // A linear interpolator keeps the rotation speed constant instead of easing at each cycle
        // boundary.
        mAnimation.setInterpolator(new LinearInterpolator());
        // Clears any animation already on the view so that only the new one runs.
        imageView.clearAnimation();
        imageView.startAnimation(mAnimation);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(loadingView);
    }

    @Override
    protected void bindEvents() {

    }
}
