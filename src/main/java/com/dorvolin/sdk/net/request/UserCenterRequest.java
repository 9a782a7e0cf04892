/*
 * Targets the user center address held in DomainConfig.userCenterUrl. The field is read on each
 * getPath call, so later changes to it apply.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.DomainConfig;

public class UserCenterRequest extends BaseRequest {
    public UserCenterRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return DomainConfig.userCenterUrl;
    }
}
