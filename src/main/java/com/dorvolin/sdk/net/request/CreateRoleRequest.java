/*
 * Request for CREATE_ROLE that adds seven role and server values, stored by the constructor, to
 * the base parameters under snake_case keys.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class CreateRoleRequest extends BaseRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String roleOtherLevel;
    private String roleVipLevel;

    /**
     * The parameter order is server id, server name, role id, role name, then role level, which
     * differs from the field order. Swapping name and level still compiles but sends each value
     * under the other's key.
     */
    public CreateRoleRequest(Context context,
                             String serverId,
                             String serverName,
                             String roleId,
                             String roleName,
                             String roleLevel,
                             String roleOtherLevel,
                             String roleVipLevel) {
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
        return ApiUrls.CREATE_ROLE;
    }

    @Override
    public Map<String, String> getParams() {
        // Values are sent as the strings given. put overwrites any base entry with the same key.
        Map<String, String> map = super.getParams();
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("role_other_level", roleOtherLevel);
        map.put("role_vip_level", roleVipLevel);
        return map;
    }
}
