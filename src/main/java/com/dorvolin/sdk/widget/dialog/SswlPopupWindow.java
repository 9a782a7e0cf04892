/*
 * Shows a view in its own window, added through an activity's WindowManager, with chainable
 * setters that decide focus, touch and layout behaviour. Construction fills window layout params,
 * choosing the window type from a manufacturer and system-property check, and builds a root
 * container. A platform decor view, created by reflection, is nested in that container when
 * possible; otherwise the container holds the content directly. show turns the booleans into
 * window flags, adds the content and attaches the container; dismiss detaches it, clears
 * references and notifies the dismiss listener. The container's event hooks send back-key, touch
 * and outside-touch events to the listeners and to dismissal.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvolin.reflect.ReflectHelper;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.Logger;

import java.lang.reflect.Constructor;

public class SswlPopupWindow {


    /**
     * Created once at construction and given its flags only in show; dismiss sets it to null.
     */
    private WindowManager.LayoutParams layoutParams;
    private BackPressListener backListener;
    private DismissListener dismissListener;
    private WindowManager windowManager;
    /**
     * These booleans are read only by applyFlags inside show, so setters called after show do not
     * change the live window.
     */
    private boolean layoutNoLimits;
    private boolean notTouchModal;
    private boolean watchOutsideTouch;
    private boolean focusable;
    private boolean dismissOnTouchOutside;
    private View.OnTouchListener touchListener;

    /**
     * Root view handed to the window manager; whether it has a parent is how isShowing and dismiss
     * tell that the window is attached.
     */
    private ContainerLayout parentView;

    /**
     * Where show puts content: the reflected decor view nested in parentView, or parentView itself
     * when reflection failed.
     */
    private FrameLayout decorView;


    /**
     * @param activity            实例化时需要传入activity
     * @param x                   该popupwindow实际的x坐标
     * @param y                   y
     * @param width               宽度
     * @param height              高度
     * @param gravity             gravity
     * @param focusable           是否可聚焦，是否可以操作背后的控件
     */
    public SswlPopupWindow(Activity activity, int x, int y,
                           int width, int height, int gravity,boolean focusable) {
        setup(activity, x, y, width, height, gravity, focusable);
    }

    private void setup(Activity activity, int x, int y,
                       int width, int height, int gravity,boolean focusable) {
        // The activity's own window manager, so the popup window is added through that activity.
        windowManager = activity.getWindowManager();
       this.focusable = focusable;
        //默认不超出屏幕区域
        layoutNoLimits = false;
        //默认窗口外的点击事件
        notTouchModal = true;
        //默认监听窗口外的触摸事件
        watchOutsideTouch = true;
        //默认点击窗口之外关闭窗口
        dismissOnTouchOutside = true;
        // Only defaults are set above; they become window flags when show calls applyFlags.
        createLayoutParams(x, y, width, height, gravity);
        createDecorView(activity);
    }

    private void createDecorView(Activity activity) {
        // ContainerLayout is an inner class, so its event overrides read this instance's listeners
        // and dismissOnTouchOutside.
        parentView = new ContainerLayout(activity);

        FrameLayout mContainerView = null;
        try {
            // Any failure in this block (class not found, constructor lookup failing, newInstance
            // throwing, cast failing) lands in the catch and leaves mContainerView null.
            Class<?> decorViewClass = Class.forName("com.android.internal.policy.DecorView");
            Class<?> windowClass = Class.forName("com.android.internal.policy.PhoneWindow");
            Constructor<?> constructor = ReflectHelper.getDeclaredConstructor(decorViewClass, new Class<?>[]{Context.class, Integer.TYPE, windowClass, WindowManager.LayoutParams.class});
            mContainerView = (FrameLayout) constructor.newInstance(activity, 6, activity.getWindow(), activity.getWindow().getAttributes());
            mContainerView.setTag("sswlDecorView");
            mContainerView.setId(View.generateViewId());
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("反射创建DecorView失败");
        } finally {
            // The finally block runs on both paths and picks where content goes: the reflected
            // view nested inside parentView, or parentView alone as the fallback.
            Logger.e("mContainerView:" + mContainerView + ", mParentView:" + parentView);
            if (mContainerView != null) {
                this.decorView = mContainerView;
                parentView.addView(mContainerView);
            } else {
                this.decorView = parentView;
            }
        }

    }

    private void createLayoutParams(int x, int y, int width, int height,
                                    int gravity) {
        layoutParams = new WindowManager.LayoutParams();
        // A missing or empty property leaves systemVersion at 1; a non-numeric value makes
        // parseInt throw a NumberFormatException out of the constructor.
        String systemPropertyVersion = DeviceInfo.getSystemProperty("ro.miui.ui.version.code");
        int systemVersion = 1;
        if(systemPropertyVersion!=null && !TextUtils.isEmpty(systemPropertyVersion)){
            systemVersion = Integer.parseInt(systemPropertyVersion);
        }
        String systemProduct = DeviceInfo.getManufacturer();
        //部分手机弹窗选项
        if(systemProduct.equalsIgnoreCase("xiaomi") && systemVersion >= 13){
            layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        }
        Logger.e("systemProperty = "+systemPropertyVersion+", product = "+systemProduct+", type = "+layoutParams.type);
        // RGBA_8888 gives the window an alpha channel, so transparent parts of the content stay
        // see-through.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Builds flags from the booleans. The first branch assigns rather than ORs, so with
     * layoutNoLimits the flags start from that bit alone; the other bits OR onto what the field
     * already holds. With the defaults and focusable false the result is NOT_FOCUSABLE,
     * WATCH_OUTSIDE_TOUCH, NOT_TOUCH_MODAL and LAYOUT_IN_SCREEN.
     */
    private void applyFlags() {
        if (layoutNoLimits) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        if (!focusable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (watchOutsideTouch) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        if (notTouchModal) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /**
     * Animation and flags are written before windowManager.addView because the params are passed
     * at that call. Content goes into decorView, but parentView is the view that is attached.
     */
    public void show (final View contentView,int windowAnimationStyle) {
        layoutParams.windowAnimations = windowAnimationStyle;
        applyFlags();
        decorView.addView(contentView);
        windowManager.addView(parentView, layoutParams);
    }

    public SswlPopupWindow setLayoutNoLimits(boolean layoutNoLimits) {
        this.layoutNoLimits = layoutNoLimits;
        return this;
    }

    public SswlPopupWindow setNotTouchModal(boolean notTouchModal) {
        this.notTouchModal = notTouchModal;
        return this;
    }

    public SswlPopupWindow setWatchOutsideTouch(boolean watchOutsideTouch) {
        this.watchOutsideTouch = watchOutsideTouch;
        return this;
    }

    /**
     * Turning this off leaves watchOutsideTouch as it was.
     */
    public SswlPopupWindow setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        //若点击窗口之外关闭弹窗，则必须监听窗口外的触摸事件
        if(dismissOnTouchOutside){
            watchOutsideTouch = true;
        }
        return this;
    }

    public SswlPopupWindow setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        return this;
    }

    public SswlPopupWindow setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public SswlPopupWindow setBackListener(BackPressListener listener) {
        backListener = listener;
        return this;
    }

    /**
     * True only while the window manager holds parentView; it stays false after dismiss, because
     * parentView is then null.
     */
    public boolean isShowing() {
        return parentView != null && parentView.getParent() != null;
    }

    /**
     * Detaches only when attached, yet it always clears the references and calls the listener, so
     * a repeat call fires onDismiss again.
     */
    public void dismiss() {
        Logger.debug("SswlPopupWindow dismiss");
        if (windowManager != null && parentView != null && parentView.getParent() != null) {
            windowManager.removeView(parentView);
        }
        windowManager = null;
        layoutParams = null;
        parentView = null;
        if (dismissListener != null) dismissListener.onDismiss();
    }

    @FunctionalInterface
    public interface BackPressListener {
        void onBack();
    }

    @FunctionalInterface
    public interface DismissListener {
        void onDismiss();
    }

    private class ContainerLayout extends FrameLayout  {

        public ContainerLayout(Context context) {
            super(context);
        }
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The back listener runs only on key release, and the event is always passed on to
            // super, so the listener does not consume it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (backListener != null && event.getAction() == KeyEvent.ACTION_UP) backListener.onBack();
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A listener returning true consumes the event before children or onTouchEvent see it.
            if (touchListener != null && touchListener.onTouch(this, event)) return true;
            return super.dispatchTouchEvent(event);
        }

        /**
         * Reached only for touches that no child handled. Coordinates are relative to the
         * container: if the width is 300, a down at x = 320 is outside and dismisses.
         * ACTION_OUTSIDE arrives when FLAG_WATCH_OUTSIDE_TOUCH is set and also dismisses.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            final int x = (int) event.getX();
            final int y = (int) event.getY();

            if (dismissOnTouchOutside) {
                if ((event.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                    dismiss();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }else{return super.onTouchEvent(event);}
            }else {return super.onTouchEvent(event);}
        }
    }



}
