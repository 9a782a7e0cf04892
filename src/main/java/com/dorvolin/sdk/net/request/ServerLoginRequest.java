/*
 * Reports a role logging into a game server with the same fields as RoleLevelRequest, sent to a
 * different endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class ServerLoginRequest extends BaseRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleOtherLevel;
    private String roleVipLevel;

    public ServerLoginRequest(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String roleVipLevel) {
        super(context);
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleOtherLevel = roleOtherLevel;
        this.roleVipLevel = roleVipLevel;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SERVER_LOGIN;
    }

    /**
     * Since these entries go in after the base map is built, the server_id and role_id given here
     * win over the RoleEventUtils values. Every other key matches RoleLevelRequest, so only
     * getPath sets the two apart.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", roleLevel);
        params.put("role_other_level", roleOtherLevel);
        params.put("role_vip_level", roleVipLevel);
        return params;
    }
}
