package com.dorvolin.sdk.callback2;

/**
 * 通用结果回调
 */
public interface ResultCallback {
    
    /**
     * 操作成功
     * @param message 成功信息
     */
    void onSucceed(String message);
    
    /**
     * 操作失败
     * @param message 失败信息
     */
    void onFail(String message);
}
