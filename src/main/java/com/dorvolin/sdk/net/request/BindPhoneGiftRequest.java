/*
 * Request for the GET_GIFT_BY_BIND_PHONE path. Only getPath is overridden, so the parameters come
 * from BaseRequest unchanged.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

    public class BindPhoneGiftRequest extends BaseRequest{
        public BindPhoneGiftRequest(Context context) {
            super(context);
        }

        @Override
        public String getPath() {
            return ApiUrls.GET_GIFT_BY_BIND_PHONE;
        }
    }
