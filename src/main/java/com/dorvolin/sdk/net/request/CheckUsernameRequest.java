/*
 * Request for CHECK_USERNAME that adds the username and user type given to the constructor to the
 * base parameters, as username and user_type.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class CheckUsernameRequest extends BaseRequest {
    private String username;
    private String userType;

    public CheckUsernameRequest(Context context, String username, String userType) {
        super(context);
        this.username = username;
        this.userType = userType;
    }

    @Override
    public String getPath() {
        return ApiUrls.CHECK_USERNAME;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // Both values go in as given; no trimming or checking is done here.
        map.put("username", username);
        map.put("user_type", userType);
        return map;
    }
}
