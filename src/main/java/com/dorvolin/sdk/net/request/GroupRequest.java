/*
 * Reports group user time to ApiUrls.REPORT_GROUP_USER_TIME, adding the group id given at
 * construction to the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 交流群请求，附带交流群id(group_id)
 */
public class GroupRequest extends BaseRequest {
    private String groupId;

    public GroupRequest(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return ApiUrls.REPORT_GROUP_USER_TIME;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Put after the base parameters, so it overrides any base entry named group_id.
        params.put("group_id", groupId);
        return params;
    }
}
