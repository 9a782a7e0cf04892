package com.dorvolin.sdk.callback2;

/**
 * 弹窗关闭回调
 */
public interface DialogDismissListener {
    /**
     * Takes no arguments; the listener must know which dialog it was set on.
     */
    void onDismiss();
}
