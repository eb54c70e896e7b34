/*
 * An immutable record of a game role, built step by step through the nested Build class. Build's
 * constructor takes the role id, each setter stores one field and returns the builder for
 * chaining, and build copies the builder's fields into a new RoleInfo. The record has only
 * getters, so its fields cannot change after build. SdkDelegate reads these getters when it posts
 * a role to the server.
 */
package com.valmelor.globalsdk;

import androidx.annotation.Keep;

/**
 * @Description 角色信息
 */
@Keep
public final class RoleInfo {

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色等级
     */
    private int roleLevel;

    /**
     * 区服id
     */
    private String serverId;

    /**
     * 区服名称
     */
    private String serverName;

    /**
     * Private, so a RoleInfo comes only from Build.build; fields the builder never set stay null,
     * or 0 for the level.
     */
    private RoleInfo(Build builder) {
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Keep
    public static class Build {
        private String roleId;
        private String roleName;
        private int roleLevel;
        private String serverId;
        private String serverName;

        public Build(String roleId) {
            this.roleId = roleId;
        }

        public Build setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Build setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Build setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Build setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Each call returns a new RoleInfo, so one builder can produce several snapshots as its
         * setters change.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }
    }
}
