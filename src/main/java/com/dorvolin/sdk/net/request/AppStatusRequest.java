/*
 * Tells BaseRequest which endpoint to use for reporting app status. Having no fields and no
 * getParams override, it sends whatever BaseRequest builds.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

public class AppStatusRequest extends BaseRequest {

    /**
     * Base parameters only; the target is ApiUrls.NOTIFY_APP_STATUS.
     */
    public AppStatusRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.NOTIFY_APP_STATUS;
    }

}
