// Stand-in for the aggregator host's GameRoleInfo (host API, not part of this SDK).
package com.daldara.game.sdk.data.bean;

/** The game's role as the host reports it to a plug-in. */
public class GameRoleInfo {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int uploadType;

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

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", uploadType=" + uploadType + "}";
    }
}
