/*
 * Plain holder for a game role's server and identity data, set and read through its accessors. The
 * string fields default to null and roleCTime defaults to 0 until they are set.
 */
package com.zy.game.sdk.data.bean;

/**
 * 角色信息
 *
 */
public class GameRoleInfo{
		//服务器id
	 private String serverId;
	 //服务器名称
	 private String serverName;
	 //角色id
	 private String roleId;
	 //角色名称
	 private String roleName;
	 //角色级别
	 private String roleLevel;
	 //角色创建时间
	 private long roleCTime;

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

	/**
	 * The level is kept as text, so callers comparing levels numerically must parse it themselves.
	 */
	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public long getRoleCTime() {
		return roleCTime;
	}

	/**
	 * Stored as a raw long, with no unit or range checked here.
	 */
	public void setRoleCTime(long roleCTime) {
		this.roleCTime = roleCTime;
	}
}
