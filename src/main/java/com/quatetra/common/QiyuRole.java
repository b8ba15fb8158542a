/*
 * Carries one game role for upload. Every field is a String except uploadType. set copies all
 * thirteen fields from another role, and equals and hashCode cover the same thirteen. Two roles
 * are therefore equal exactly when set would change nothing. getUploadTypeString gives a label for
 * logs.
 */
package com.quatetra.common;

import java.util.Objects;

/**
 * The game's role as it is uploaded to the server.
 */
public class QiyuRole {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String roleVip;
    private String roleParty;
    private String reincarnation;
    private String fightingCapacity;
    private String profession;
    private String sex;
    /**
     * Tells which event the upload is for. Only 1, 2 and 3 have labels in getUploadTypeString; any
     * other value is still accepted.
     */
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

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public String getFightingCapacity() {
        return fightingCapacity;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * A readable name of the upload type, for logs.
     */
    public String getUploadTypeString() {
        switch (uploadType) {
            case 1:
                return "创建角色";
            case 2:
                return "进入游戏";
            case 3:
                return "角色升级";
            default:
                // Values outside 1 to 3 keep their number in the label, e.g. 7 gives "其他(7)".
                return "其他(" + uploadType + ")";
        }
    }

    /**
     * Copies every field of the given role into this one.
     */
    public void set(QiyuRole role) {
        // role must not be null. The copy is shallow, but every field is a String or an int, so
        // the two roles share nothing mutable afterwards.
        serverId = role.serverId;
        serverName = role.serverName;
        roleId = role.roleId;
        roleName = role.roleName;
        roleLevel = role.roleLevel;
        roleBalance = role.roleBalance;
        roleVip = role.roleVip;
        roleParty = role.roleParty;
        reincarnation = role.reincarnation;
        fightingCapacity = role.fightingCapacity;
        profession = role.profession;
        sex = role.sex;
        uploadType = role.uploadType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of instanceof, a subclass instance with the same fields compares equal. A null o
        // fails this test and returns false.
        if (!(o instanceof QiyuRole)) return false;
        QiyuRole that = (QiyuRole) o;
        // Objects.equals treats two null fields as equal, so roles that were never filled in are
        // equal to each other.
        return uploadType == that.uploadType
                && Objects.equals(serverId, that.serverId)
                && Objects.equals(serverName, that.serverName)
                && Objects.equals(roleId, that.roleId)
                && Objects.equals(roleName, that.roleName)
                && Objects.equals(roleLevel, that.roleLevel)
                && Objects.equals(roleBalance, that.roleBalance)
                && Objects.equals(roleVip, that.roleVip)
                && Objects.equals(roleParty, that.roleParty)
                && Objects.equals(reincarnation, that.reincarnation)
                && Objects.equals(fightingCapacity, that.fightingCapacity)
                && Objects.equals(profession, that.profession)
                && Objects.equals(sex, that.sex);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal roles always hash alike.
        // Changing a field after the role is put into a HashSet or used as a HashMap key changes
        // its hash.
        return Objects.hash(serverId, serverName, roleId, roleName, roleLevel, roleBalance, roleVip,
                roleParty, reincarnation, fightingCapacity, profession, sex, uploadType);
    }
}
