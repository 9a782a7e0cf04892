/*
 * Request for the CHECK_UPDATE path with no parameters beyond the base request's.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class CheckUpdateRequest extends BaseRequest {
    public CheckUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.CHECK_UPDATE;
    }
}
