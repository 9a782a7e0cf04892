package com.dorvolin.sdk.data.model;

/** An order as the SDK's pay page takes it (all values are sent as strings; setters chain). */
public class SdkPayParam {
    /**
     * Every field is a string and starts null; a number such as role level 12 is passed as "12".
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    /**
     * money is a string too; its format is whatever the caller sets.
     */
    private String money;
    private String extInfo;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String serverId;
    private String cpSendGoldUrl;

    public String getRoleId() { return roleId; }

    public SdkPayParam setRoleId(String roleId) { this.roleId = roleId; return this; }

    public String getRoleName() { return roleName; }

    public SdkPayParam setRoleName(String roleName) { this.roleName = roleName; return this; }

    public String getRoleLevel() { return roleLevel; }

    public SdkPayParam setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; return this; }

    public String getCpOrderId() { return cpOrderId; }

    public SdkPayParam setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; return this; }

    public String getMoney() { return money; }

    public SdkPayParam setMoney(String money) { this.money = money; return this; }

    public String getExtInfo() { return extInfo; }

    public SdkPayParam setExtInfo(String extInfo) { this.extInfo = extInfo; return this; }

    public String getGoodsId() { return goodsId; }

    public SdkPayParam setGoodsId(String goodsId) { this.goodsId = goodsId; return this; }

    public String getGoodsName() { return goodsName; }

    public SdkPayParam setGoodsName(String goodsName) { this.goodsName = goodsName; return this; }

    public String getGoodsDesc() { return goodsDesc; }

    public SdkPayParam setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; return this; }

    public String getServerId() { return serverId; }

    public SdkPayParam setServerId(String serverId) { this.serverId = serverId; return this; }

    public String getCpSendGoldUrl() { return cpSendGoldUrl; }

    public SdkPayParam setCpSendGoldUrl(String cpSendGoldUrl) { this.cpSendGoldUrl = cpSendGoldUrl; return this; }
}
