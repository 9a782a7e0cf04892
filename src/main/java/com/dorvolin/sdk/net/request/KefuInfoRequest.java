/*
 * Request for the GET_KEFU_INFO path with no parameters beyond the base ones.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class KefuInfoRequest extends BaseRequest {
    public KefuInfoRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_KEFU_INFO;
    }
}
