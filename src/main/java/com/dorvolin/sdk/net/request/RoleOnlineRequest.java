/*
 * Reports a role going online or offline with server, role and an online_type string.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class RoleOnlineRequest extends BaseRequest {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String onlineType;

    public RoleOnlineRequest(Context context, String serverId, String serverName, String roleId, String roleName, String onlineType) {
        super(context);
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.onlineType = onlineType;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.ROLE_ONLINE;
    }

    /**
     * server_id and role_id put here overwrite the base values taken from RoleEventUtils.
     * onlineType is passed through as given.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("online_type", onlineType);
        return params;
    }
}
