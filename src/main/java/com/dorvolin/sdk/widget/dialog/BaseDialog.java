/*
 * Base for the SDK's dialogs. It applies a themed style and, on Android P and later, can let the
 * window extend into the display cutout. From onCreate it calls the subclass hooks initView and
 * bindEvents in that order, so views exist before listeners are attached. Its show() makes the
 * window non-focusable while it appears, reapplies the activity's density, hides the system UI on
 * the dialog's decor view, then restores focusability.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.util.DensityUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SystemUiUtils;

public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;
    protected Context mContext;

    public BaseDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dialog_style_new"));
        mActivity = activity;
    }

    /**
     * Only this constructor sets mContext. mActivity stays null when the context is not an
     * Activity.
     */
    public BaseDialog(Context context){
        super(context, ResourceUtils.getStyleId(context, "com_dorvolin_dialog_style_new"));
        mContext = context;
        if(context instanceof Activity){
            mActivity = (Activity) context;
        }
    }

    public BaseDialog(Activity activity, int themeId) {
        super(activity, themeId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && FloatBallManager.getInstance().isCutoutAdapted()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        initView();
        bindEvents();
    }

    /**
     * 根据名称查找控件
     */
    public View findViewByName(View view, String name) {
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    /**
     * 控制dialog的大小，初始化控件
     */
    protected abstract void initView();

    /**
     * 绑定事件处理
     */
    protected abstract void bindEvents();

    @Override
    public void show() {
        // The window gets focus back only after system UI has been hidden on its decor view. A
        // density failure is printed and does not stop the show.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        try{
            DensityUtils.applyActivityDensity(mActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
        SystemUiUtils.hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
