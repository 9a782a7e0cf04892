package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

/**
 * Adds no fields of its own and sends only the base set to checkLoginNoticeUrl.
 */
public class AgreementRequest extends BaseRequest {

    public AgreementRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.CHECK_LOGIN_NOTICE;
    }

}
