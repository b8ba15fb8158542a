// Stand-in for the aggregator host's PayData (host API, not part of this SDK).
package com.daldara.game.sdk.platform;

/** One payment the game asks for; money in yuan. */
public class PayData {
    private String productName;
    private String productDec;
    private float money;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String boRanOrderNum;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDec() {
        return productDec;
    }

    public void setProductDec(String productDec) {
        this.productDec = productDec;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getBoRanOrderNum() {
        return boRanOrderNum;
    }

    public void setBoRanOrderNum(String boRanOrderNum) {
        this.boRanOrderNum = boRanOrderNum;
    }

    @Override
    public String toString() {
        return "PayData{productName=" + productName + ", money=" + money + ", serverId=" + serverId
                + ", roleId=" + roleId + ", boRanOrderNum=" + boRanOrderNum + "}";
    }
}
