/*
 * Fetches unread info for the SDK. With no fields and no getParams override, the request carries
 * only what BaseRequest produces.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class SdkUnreadInfoRequest extends BaseRequest {

    /**
     * Carries only base parameters; the path is ApiUrls.GET_SDK_UNREAD_INFO.
     */
    public SdkUnreadInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_SDK_UNREAD_INFO;
    }
}
