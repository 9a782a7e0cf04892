/*
 * Keeps layouts clear of the soft keyboard by listening to global layout changes on the first
 * child of the activity's content frame. Each layout pass measures the visible window height. When
 * that height has changed, the gap below the full root height is treated as the keyboard height.
 * One mode shrinks the content view's height to fit; the other gives a target view a negative top
 * margin. The adjuster stays reachable through the listener it registers, so callers need not keep
 * it.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SoftInputAdjuster {

    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private View targetView;
    private RelativeLayout.LayoutParams targetLayoutParams;
    /**
     * Holds the last visible height from computeVisibleHeight. Comparing against it skips passes
     * where nothing moved, so the requestLayout calls do not keep retriggering the work.
     */
    private int lastKeyboardHeight;

    /**
     * Call after the content view is set, since the constructor reads child 0 of
     * android.R.id.content and casts its layout params to FrameLayout.LayoutParams.
     */
    public static void assist(Activity activity) {
        SoftInputAdjuster adjuster = new SoftInputAdjuster(activity);
    }

    /**
     * v must sit in a RelativeLayout, because its layout params are cast to
     * RelativeLayout.LayoutParams.
     */
    public static void assistView(Activity activity,View v) {
        SoftInputAdjuster adjuster = new SoftInputAdjuster(activity,v);
    }

    private SoftInputAdjuster(Activity activity) {
        this.activity = activity;
        // 1. 获取根布局的最外层父布局
        FrameLayout parentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = parentLayout.getChildAt(0);
        // 2. 全局布局监听
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        // 3. 内容布局的参数
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private SoftInputAdjuster(Activity activity,View v) {
        this.activity = activity;
        // 1. 获取根布局的最外层父布局
        FrameLayout parentLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = parentLayout.getChildAt(0);
        // 2. 全局布局监听
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustTargetMargin();
                    }
                });
        targetView = v;
        // 3. 内容布局的参数
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        targetLayoutParams = (RelativeLayout.LayoutParams)targetView.getLayoutParams();
    }

    // 全局布局改变时调整根布局的高度
    private void adjustContentHeight() {
        int contentViewHeight = computeVisibleHeight();
        if (contentViewHeight != lastKeyboardHeight) {
            int contentHeight = contentView.getRootView().getHeight();

            if (Build.VERSION.SDK_INT < 19) {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                contentHeight = contentHeight - r.top;
            }

            int keyboardHeight = contentHeight - contentViewHeight;

            // A gap above a quarter of the height counts as a keyboard. With height 2000 and
            // visible 1200, the gap is 800 > 500, so the content shrinks to 1200. A visible height
            // of 1950 leaves a gap of 50 and restores 2000.
            if (keyboardHeight > contentHeight / 4) {
                // 软键盘弹起
                contentLayoutParams.height = contentHeight - keyboardHeight;
            } else {
                // 软键盘隐藏
                contentLayoutParams.height = contentHeight;
            }
            contentView.requestLayout();
            lastKeyboardHeight = contentViewHeight;
        }

    }


    private void adjustTargetMargin() {
        int contentViewHeight = computeVisibleHeight();
        if (contentViewHeight != lastKeyboardHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            if (Build.VERSION.SDK_INT < 19) {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                contentHeight = contentHeight - r.top;
            }

            int keyboardHeight = contentHeight - contentViewHeight;

            // Uses the same quarter threshold as adjustContentHeight, but the content keeps its
            // height and the target is lifted by the gap instead.
            if (keyboardHeight > contentHeight / 4) {
                // 软键盘弹起
                targetLayoutParams.topMargin = -keyboardHeight;
            } else {
                // 软键盘隐藏
                targetLayoutParams.topMargin = 0;
            }
            contentView.requestLayout();
            lastKeyboardHeight = contentViewHeight;
        }
    }

    /**
     * 计算内容布局的高度
     */
    private int computeVisibleHeight() {
        // 获取当前界面可视部分Y
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;

        // 获取当前屏幕的可视高度
        Rect visibleSize = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleSize);

        // From API 19 the top inset is added back so the result is comparable with the root view
        // height; below 19 both sides drop r.top instead. With top 60 and a 1200-pixel visible
        // frame, API 19 and later return 1260.
        if (Build.VERSION.SDK_INT >= 19) {
            // 19版本及以上=可见高度+竖直偏移
            return statusBarHeight
                    + ( visibleSize.bottom- visibleSize.top);
        } else {
            // 19版本以下 = 可见高度
            return visibleSize.bottom - visibleSize.top;
        }

    }

}
