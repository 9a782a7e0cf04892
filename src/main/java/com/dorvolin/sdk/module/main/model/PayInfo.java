/*
 * Mutable purchase record that SdkManager.onPayInfo passes to each ad reporter. Every setter
 * returns this, so fields can be set in one chained expression, as recharge and the timer do.
 * Being Serializable, it can be written out as a whole, for example into an Intent or Bundle.
 */
package com.dorvolin.sdk.module.main.model;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String productId;        //商品ID
    private String productName;      //商品名称
    private String productDesc;      //商品描述
    /**
     * No unit is fixed here; SdkManager fills it with an amount times 100, e.g. 6 becomes 600, and
     * the timer path leaves it at 0.
     */
    private int price;               //商品单价

    /**
     * recharge and the timer set this from the server's money times 100, not from an item count.
     */
    private int quantity;            // 购买数量

    /**
     * Defaults to false; both SdkManager report paths set it to true before reporting.
     */
    private boolean paid;             //是否已支付

    private String serverName;       //服务器名称
    /**
     * Its setter is named setServerId while the getter is getServerID, so search for both
     * spellings when tracing uses.
     */
    private String serverID;         //服务器ID
    private String roleID;           //角色ID
    private String roleName;         //角色名称

    private String extend;           //透传信息
    private String cpOrderId;        //CP订单号

    public PayInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public PayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public PayInfo setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public PayInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    /**
     * Chained setter; the parameter is stored in serverID despite the method's lower-case
     * spelling.
     */
    public PayInfo setServerId(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getRoleID() {
        return roleID;
    }

    public PayInfo setRoleId(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getExtend() {
        return extend;
    }

    public PayInfo setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public boolean isPaid() {
        return paid;
    }

    public PayInfo setPaid(boolean paid) {
        this.paid = paid;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public PayInfo setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }
}
