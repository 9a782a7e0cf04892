/*
 * Request for the GET_IP path, naming its constant by the fully qualified name.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

public class GetIpRequest extends BaseRequest {
    public GetIpRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return com.dorvolin.sdk.config.SdkConstants.ApiUrls.GET_IP;
    }
}
