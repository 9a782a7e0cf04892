package com.dorvolin.sdk.data.model;

/** An order as the SDK's pay page takes it (all values are sent as strings; setters chain). */
public class PayParam2 {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    private String money;
    private String extInfo;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String serverId;
    private String cpSendGoldUrl;

    public String getRoleId() { return roleId; }

    public PayParam2 setRoleId(String roleId) { this.roleId = roleId; return this; }

    public String getRoleName() { return roleName; }

    public PayParam2 setRoleName(String roleName) { this.roleName = roleName; return this; }

    public String getRoleLevel() { return roleLevel; }

    public PayParam2 setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; return this; }

    public String getCpOrderId() { return cpOrderId; }

    public PayParam2 setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; return this; }

    public String getMoney() { return money; }

    public PayParam2 setMoney(String money) { this.money = money; return this; }

    public String getExtInfo() { return extInfo; }

    public PayParam2 setExtInfo(String extInfo) { this.extInfo = extInfo; return this; }

    public String getGoodsId() { return goodsId; }

    public PayParam2 setGoodsId(String goodsId) { this.goodsId = goodsId; return this; }

    public String getGoodsName() { return goodsName; }

    public PayParam2 setGoodsName(String goodsName) { this.goodsName = goodsName; return this; }

    public String getGoodsDesc() { return goodsDesc; }

    public PayParam2 setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; return this; }

    public String getServerId() { return serverId; }

    public PayParam2 setServerId(String serverId) { this.serverId = serverId; return this; }

    public String getCpSendGoldUrl() { return cpSendGoldUrl; }

    public PayParam2 setCpSendGoldUrl(String cpSendGoldUrl) { this.cpSendGoldUrl = cpSendGoldUrl; return this; }
}
