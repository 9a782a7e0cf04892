package com.dorvolin.sdk.data.model;

/** A game role as the SDK reports it (built from the game's role data; setters chain). */
public class RoleInfo {
    /**
     * Strings start null, levels at 0 and fromH5 false until set.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels are ints here, unlike the strings of SdkPayParam.
     */
    private int roleLevel;
    private int roleOtherLevel;
    private String roleExtra;
    private String profession;
    private boolean fromH5;

    public String getServerId() { return serverId; }

    public RoleInfo setServerId(String serverId) { this.serverId = serverId; return this; }

    public String getServerName() { return serverName; }

    public RoleInfo setServerName(String serverName) { this.serverName = serverName; return this; }

    public String getRoleId() { return roleId; }

    public RoleInfo setRoleId(String roleId) { this.roleId = roleId; return this; }

    public String getRoleName() { return roleName; }

    public RoleInfo setRoleName(String roleName) { this.roleName = roleName; return this; }

    public int getRoleLevel() { return roleLevel; }

    public RoleInfo setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; return this; }

    public int getRoleOtherLevel() { return roleOtherLevel; }

    public RoleInfo setRoleOtherLevel(int roleOtherLevel) { this.roleOtherLevel = roleOtherLevel; return this; }

    public String getRoleExtra() { return roleExtra; }

    public RoleInfo setRoleExtra(String roleExtra) { this.roleExtra = roleExtra; return this; }

    public String getProfession() { return profession; }

    public RoleInfo setProfession(String profession) { this.profession = profession; return this; }

    public boolean isFromH5() { return fromH5; }

    public RoleInfo setFromH5(boolean fromH5) { this.fromH5 = fromH5; return this; }
}
