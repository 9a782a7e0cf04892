/*
 * Fetches system info through BaseRequest, overriding only getPath and keeping the inherited
 * parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class SysInfoRequest extends BaseRequest {


    /**
     * No extra parameters; the path is ApiUrls.GET_INFO.
     */
    public SysInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_INFO;
    }
}
