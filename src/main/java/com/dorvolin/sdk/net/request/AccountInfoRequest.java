package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

/**
 * 用户账户信息请求
 */
public class AccountInfoRequest extends BaseRequest {
    /**
     * Base parameters only; the path is ApiUrls.GET_ONLINE.
     */
    public AccountInfoRequest(Context context) {
        super(context);
    }
    
    @Override
    public String getPath() {
        return ApiUrls.GET_ONLINE;
    }
}
