/*
 * Reports a role's level change with server, role name and three level values.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class RoleLevelRequest extends BaseRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleOtherLevel;
    private String roleVipLevel;

    /**
     * All values are kept as strings and sent as given. Level numbers are not parsed or checked.
     */
    public RoleLevelRequest(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleOtherLevel, String roleVipLevel) {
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
        return SdkConstants.ApiUrls.ROLE_LEVEL;
    }

    /**
     * Puts server_id and role_id after super.getParams(), so the caller's values replace the ones
     * the base fills from RoleEventUtils. For example, with RoleEventUtils holding "s1" and a
     * caller passing "s2", the map sends "s2". A null passed here also replaces the base value.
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
