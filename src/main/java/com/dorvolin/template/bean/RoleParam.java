package com.dorvolin.template.bean;

/** A game role report; type is "createRole", "enterServer" or "levelUp". Setters chain. */
public class RoleParam {
    /**
     * Matched by exact, case-sensitive equals in SswlChannelSdk.uploadUserData; null or any other
     * value sends nothing.
     */
    private String type;
    /**
     * The balance, chapter and party fields have setters but no getters, so only toString shows
     * them.
     */
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private String chapter;
    private String partyName;
    private int partyId;
    private int partyProfessionId;
    private String partyProfessionName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Sent to the SDK next to roleLevel, as its own value.
     */
    private int roleOtherLevel;
    /**
     * Neither time has a getter, so SswlChannelSdk does not send them.
     */
    private long roleCTime;
    private long roleLevelUpTime;
    private String serverId;
    private String serverName;
    /**
     * SswlChannelSdk sends the VIP level as the role extra, as a decimal string, e.g. 3 becomes
     * "3".
     */
    private int vipLevel;
    /**
     * gender, professionId and power have setters but no getters; only toString shows them.
     */
    private String gender;
    /**
     * The profession name is sent to the SDK; professionId is not.
     */
    private String profession;
    private int professionId;
    private int power;
    /**
     * Passed to RoleInfo.setFromH5 as is; false when never set.
     */
    private boolean fromH5;

    public String getType() { return type; }

    public RoleParam setType(String type) { this.type = type; return this; }

    public RoleParam setBalanceId(int balanceId) { this.balanceId = balanceId; return this; }

    public RoleParam setBalanceName(String balanceName) { this.balanceName = balanceName; return this; }

    public RoleParam setBalanceNum(int balanceNum) { this.balanceNum = balanceNum; return this; }

    public RoleParam setChapter(String chapter) { this.chapter = chapter; return this; }

    public RoleParam setPartyName(String partyName) { this.partyName = partyName; return this; }

    public RoleParam setPartyId(int partyId) { this.partyId = partyId; return this; }

    public RoleParam setPartyProfessionId(int partyProfessionId) { this.partyProfessionId = partyProfessionId; return this; }

    public RoleParam setPartyProfessionName(String partyProfessionName) { this.partyProfessionName = partyProfessionName; return this; }

    public String getRoleId() { return roleId; }

    public RoleParam setRoleId(String roleId) { this.roleId = roleId; return this; }

    public String getRoleName() { return roleName; }

    public RoleParam setRoleName(String roleName) { this.roleName = roleName; return this; }

    public int getRoleLevel() { return roleLevel; }

    public RoleParam setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; return this; }

    public int getRoleOtherLevel() { return roleOtherLevel; }

    public RoleParam setRoleOtherLevel(int roleOtherLevel) { this.roleOtherLevel = roleOtherLevel; return this; }

    public RoleParam setRoleCTime(long roleCTime) { this.roleCTime = roleCTime; return this; }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; return this; }

    public String getServerId() { return serverId; }

    public RoleParam setServerId(String serverId) { this.serverId = serverId; return this; }

    public String getServerName() { return serverName; }

    public RoleParam setServerName(String serverName) { this.serverName = serverName; return this; }

    public int getVipLevel() { return vipLevel; }

    public RoleParam setVipLevel(int vipLevel) { this.vipLevel = vipLevel; return this; }

    public RoleParam setGender(String gender) { this.gender = gender; return this; }

    public String getProfession() { return profession; }

    public RoleParam setProfession(String profession) { this.profession = profession; return this; }

    public RoleParam setProfessionId(int professionId) { this.professionId = professionId; return this; }

    public RoleParam setPower(int power) { this.power = power; return this; }

    public boolean isFromH5() { return fromH5; }

    public RoleParam setFromH5(boolean fromH5) { this.fromH5 = fromH5; return this; }

    @Override
    public String toString() {
        return "RoleParam{type='" + type + "', balanceId=" + balanceId + ", balanceName='" + balanceName + "', balanceNum="
                + balanceNum + ", chapter='" + chapter + "', partyName='" + partyName + "', partyId=" + partyId
                + ", partyProfessionId=" + partyProfessionId + ", partyProfessionName='" + partyProfessionName
                + "', roleId='" + roleId + "', roleName='" + roleName + "', roleLevel=" + roleLevel + ", roleOtherLevel="
                + roleOtherLevel + ", roleCTime=" + roleCTime + ", roleLevelUpTime=" + roleLevelUpTime + ", serverId='"
                + serverId + "', serverName='" + serverName + "', vipLevel=" + vipLevel + ", gender='" + gender
                + "', profession='" + profession + "', professionId=" + professionId + ", power=" + power
                + ", fromH5=" + fromH5 + '}';
    }
}
