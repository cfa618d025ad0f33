/*
 * A bean holding one role's id, name and level.
 */
package com.gd.gdlib.dto;

/**
 * A user's game role on the current server.
 */
public class GDRoleIdInfo {
    private String roleId;
    private String roleName;
    /**
     * Held as text, so any numeric comparison must parse it first.
     */
    private String level;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
