/*
 * Plain holder for the role a game reports; fields are only written through setters and only read
 * back as the single text line that toString builds.
 */
package com.fennolor.sdk.core.open;

/**
 * The game role that the game submits to the channel SDK (submitUserInfo).
 */
public class UserInfo {
	private String lv;
	private String roleId;
	private String roleName;
	private int zoneId;
	private String zoneName;

	public void setLv(String lv) {
		this.lv = lv;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	@Override
	public String toString() {
		// An unset zoneId prints as 0, and unset string fields print as the word null through
		// string concatenation.
		return "lv=" + lv + " roleId=" + roleId + " roleName=" + roleName + " zoneId=" + zoneId + " zoneName=" + zoneName;
	}
}
