/*
 * Request for GET_ACCOUNT_INFO_BY_DEVICE_ID_AND_IMEI that adds nothing beyond the base request's
 * parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class AccountInfoByDeviceRequest extends BaseRequest {
    public AccountInfoByDeviceRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_ACCOUNT_INFO_BY_DEVICE_ID_AND_IMEI;
    }
}
