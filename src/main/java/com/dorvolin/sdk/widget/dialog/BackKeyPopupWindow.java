/*
 * A PopupWindow that lets its owner intercept closes caused by key events, such as the back key,
 * while every other dismiss call closes it as usual. It detects the key path by checking the name
 * of the method that called dismiss.
 */
package com.dorvolin.sdk.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class BackKeyPopupWindow extends PopupWindow {

    private DismissCallback dismissCallback;

    public BackKeyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BackKeyPopupWindow(Context context) {
        super(context);
    }

    public BackKeyPopupWindow() {
    }

    public BackKeyPopupWindow(View contentView) {
        super(contentView);
    }

    public BackKeyPopupWindow(int width, int height) {
        super(width, height);
    }

    public BackKeyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        //由按键事件触发关闭时，交给回调处理
        if (stackTrace.length >= 2 && "dispatchKeyEvent".equals(stackTrace[1].getMethodName())) {
            if (dismissCallback != null) {
                // The window stays open here. To close it, the callback must call dismiss()
                // itself, and that call takes the normal path because its caller is not
                // dispatchKeyEvent.
                dismissCallback.onDismissRequest();
            } else {
                dismissInternal();
            }


            //当前窗口的关闭由自身控制，则执行原方法
        } else {
            dismissInternal();
        }

    }

    private void dismissInternal(){
        super.dismiss();
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissRequest();
    }
}
