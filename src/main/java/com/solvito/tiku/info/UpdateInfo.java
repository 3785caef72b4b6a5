/*
 * Plain holder of an update check's version code, address and description; unlike the other
 * holders it is not Serializable, so it can't be passed where a Serializable is required.
 */
package com.solvito.tiku.info;

public class UpdateInfo {
	private int versionCode;
	private String url;
	private String description;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
