package com.dorvolin.template.bean;

/** An order as the game gives it: price is in cents, per item; setters chain. */
public class PayParam {
    /**
     * Defaults to 0 if never set, which makes the order total 0.
     */
    private int count;
    /**
     * Cents per item; the total is price × count, e.g. 600 × 2 = 1200 cents, which SswlChannelSdk
     * sends as "12.00".
     */
    private int price;
    /**
     * Has a setter but no getter, so it is only shown by toString and is not sent with the order.
     */
    private String serverName;
    private String serverID;
    private String roleName;
    private String roleID;
    /**
     * Sent to the SDK as its decimal string, e.g. 35 becomes "35".
     */
    private int roleLevel;
    private String productDesc;
    private String productName;
    private String productId;
    private String cpOrderId;
    private String extend;
    /**
     * Passed through to the SDK's pay param unchanged.
     */
    private String cpSendGoldUrl;

    public int getCount() { return count; }

    /**
     * Each setter returns this, so one order can be built in a single chained expression.
     */
    public PayParam setCount(int count) { this.count = count; return this; }

    public int getPrice() { return price; }

    public PayParam setPrice(int price) { this.price = price; return this; }

    public PayParam setServerName(String serverName) { this.serverName = serverName; return this; }

    public String getServerID() { return serverID; }

    public PayParam setServerID(String serverID) { this.serverID = serverID; return this; }

    public String getRoleName() { return roleName; }

    public PayParam setRoleName(String roleName) { this.roleName = roleName; return this; }

    public String getRoleID() { return roleID; }

    public PayParam setRoleID(String roleID) { this.roleID = roleID; return this; }

    public int getRoleLevel() { return roleLevel; }

    public PayParam setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; return this; }

    public String getProductDesc() { return productDesc; }

    public PayParam setProductDesc(String productDesc) { this.productDesc = productDesc; return this; }

    public String getProductName() { return productName; }

    public PayParam setProductName(String productName) { this.productName = productName; return this; }

    public String getProductId() { return productId; }

    public PayParam setProductId(String productId) { this.productId = productId; return this; }

    public String getCpOrderId() { return cpOrderId; }

    public PayParam setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; return this; }

    public String getExtend() { return extend; }

    public PayParam setExtend(String extend) { this.extend = extend; return this; }

    public String getCpSendGoldUrl() { return cpSendGoldUrl; }

    public PayParam setCpSendGoldUrl(String cpSendGoldUrl) { this.cpSendGoldUrl = cpSendGoldUrl; return this; }

    @Override
    public String toString() {
        return "PayParam{count=" + count + ", price=" + price + ", serverName='" + serverName + "', serverID='" + serverID
                + "', roleName='" + roleName + "', roleID='" + roleID + "', roleLevel=" + roleLevel + ", productDesc='"
                + productDesc + "', productName='" + productName + "', productId='" + productId + "', cpOrderId='"
                + cpOrderId + "', extend='" + extend + "', cpSendGoldUrl='" + cpSendGoldUrl + "'}";
    }
}
