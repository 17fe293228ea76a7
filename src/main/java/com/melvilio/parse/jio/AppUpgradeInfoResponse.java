/*
 * Upgrade-check result as a BasicJio subclass: two flags tell whether an upgrade exists and
 * whether it is forced, and the other fields describe the package by name, path, version code,
 * size and description.
 */
package com.melvilio.parse.jio;

/**
 * 版本升级信息
 */
public class AppUpgradeInfoResponse extends BasicJio {

	private static final long serialVersionUID = 1L;
	private boolean upgrade;
	/**
	 * Stored on its own; the class does not tie it to upgrade, so callers decide how the two
	 * combine.
	 */
	private boolean forcedUpgrade;
	private String name;
	private String path;
	private int versionCode;
	/**
	 * Size is kept as text rather than a number.
	 */
	private String size;
	private String upgradeDesc;

	public boolean isUpgrade() {
		return upgrade;
	}
	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}
	public boolean isForcedUpgrade() {
		return forcedUpgrade;
	}
	public void setForcedUpgrade(boolean forcedUpgrade) {
		this.forcedUpgrade = forcedUpgrade;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getUpgradeDesc() {
		return upgradeDesc;
	}
	public void setUpgradeDesc(String upgradeDesc) {
		this.upgradeDesc = upgradeDesc;
	}
}
