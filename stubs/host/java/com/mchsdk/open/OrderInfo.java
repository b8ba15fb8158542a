// Stand-in for the channel SDK's OrderInfo (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** One order handed to the channel's billing; amount in fen. */
public class OrderInfo {
    private String productName;
    private String productDesc;
    private int amount;
    private String serverName;
    private String gameServerId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String extendInfo;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        return "OrderInfo{productName=" + productName + ", amount=" + amount + ", gameServerId=" + gameServerId
                + ", roleId=" + roleId + ", extendInfo=" + extendInfo + "}";
    }
}
