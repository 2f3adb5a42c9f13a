/*
 * Carries the parameters of one payment from the game to the channel: product, role, server and
 * currency details, set through setters. WeltaNiaApi.onPay keeps the last instance so the
 * channel's payment callbacks can return it. The game's order number goes in through setExtInfo
 * and comes back through getOrderNum. Exchange rate and currency name have only setters here,
 * while vip level and balance have only getters.
 */
package com.weltania.android.bean;

/**
 * 支付参数；扩展信息即游戏服务端订单号
 */
public class WeltaNiaPay {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The only numeric field; the count and the other amounts are kept as strings.
     */
    private int productPrice;
    private String productCount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String exchangeRate;
    private String currencyName;
    /**
     * The debug window logs this value for pay calls and pay results.
     */
    private String orderNum;
    private String partyName;
    private String vipLevel;
    private String balance;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    /**
     * Returns the value passed to setExtInfo.
     */
    public String getOrderNum() {
        return orderNum;
    }

    /**
     * Stores into orderNum: the extension info is the order number.
     */
    public void setExtInfo(String extInfo) {
        this.orderNum = extInfo;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getBalance() {
        return balance;
    }
}
