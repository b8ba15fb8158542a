// Stand-in for the channel SDK's RoleInfo (com.mchsdk.open, not part of this SDK).
package com.mchsdk.open;

/** One role reported to the channel. */
public class RoleInfo {
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "RoleInfo{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
