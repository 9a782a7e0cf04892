package com.dorvolin.sdk.callback2;

/**
 * 通用响应回调
 */
public interface ResponseCallback {
    /**
     * 操作成功
     * @param statusCode 状态码
     */
    void onSuccess(int statusCode);
    
    /**
     * 操作失败
     * @param statusCode 状态码
     * @param message 错误信息
     */
    void onError(int statusCode, String message);
}
