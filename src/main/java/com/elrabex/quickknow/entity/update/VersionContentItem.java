/*
 * Holds the server's version information. Nothing here compares versions: upgrade is only stored
 * and defaults to false, and versionName stays null until set.
 */
package com.elrabex.quickknow.entity.update;

/**
 * 服务器上的版本信息；versionCode 在取得之前为 -9999，upgrade 表示是否比已安装的版本新。
 */
public class VersionContentItem {

	private int versionCode = -9999;
	private String versionName;
	private boolean upgrade;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

}
