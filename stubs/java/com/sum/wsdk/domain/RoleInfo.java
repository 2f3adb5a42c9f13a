// Stand-in for the 5144 channel SDK's role report (not rebuilt here): it only keeps the values.
package com.sum.wsdk.domain;

public class RoleInfo {
    private String serverId, serverName, roleName, roleId, roleLevel, roleCreateTime, profession, professionId;
    private String gameRoleGender, gameRolePower, vipLevel, gameRoleBalance, partyName, partyId, partyRoleName;
    private String partyRoleId, friendlist;

    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleId() { return roleId; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public void setProfession(String v) { profession = v; }
    public void setProfessionId(String v) { professionId = v; }
    public void setGameRoleGender(String v) { gameRoleGender = v; }
    public String getGameRoleGender() { return gameRoleGender; }
    public void setGameRolePower(String v) { gameRolePower = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setGameRoleBalance(String v) { gameRoleBalance = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setPartyId(String v) { partyId = v; }
    public void setPartyRoleName(String v) { partyRoleName = v; }
    public void setPartyRoleId(String v) { partyRoleId = v; }
    public void setFriendlist(String v) { friendlist = v; }
}
