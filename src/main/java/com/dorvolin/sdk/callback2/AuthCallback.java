package com.dorvolin.sdk.callback2;

import com.dorvolin.sdk.api.response.BaseResponse;

/**
 * 认证回调
 */
public interface AuthCallback {
    
    /**
     * 认证结果回调
     *
     * @param response 认证响应
     */
    void onAuthResult(BaseResponse response);
    
    /**
     * 认证错误
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
