// Stand-in for the 5144 channel SDK's pay order (billing, not rebuilt here): it only keeps the values.
package com.sum.wsdk.domain;

public class PayInfor {
    private double amount;
    private int count;
    private String serverId, roleId, goodsID, goodsName, cpOrderID, goodsdesc, extrasParams, serverName;
    private String roleName, userLevel, vipLevel, gameRoleBalance, partyName;

    public void setAmount(double v) { amount = v; }
    public double getAmount() { return amount; }
    public void setServerId(String v) { serverId = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setGoodsID(String v) { goodsID = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setCpOrderID(String v) { cpOrderID = v; }
    public String getCpOrderID() { return cpOrderID; }
    public void setCount(int v) { count = v; }
    public void setGoodsdesc(String v) { goodsdesc = v; }
    public void setExtrasParams(String v) { extrasParams = v; }
    public String getExtrasParams() { return extrasParams; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setUserLevel(String v) { userLevel = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setGameRoleBalance(String v) { gameRoleBalance = v; }
    public void setPartyName(String v) { partyName = v; }
}
