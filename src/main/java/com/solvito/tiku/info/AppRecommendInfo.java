/*
 * A plain holder of a recommended app's group, identity, size, icon, version, download link and
 * description, all as text; it is not Serializable.
 */
package com.solvito.tiku.info;

public class AppRecommendInfo {
	public String GroupName;
	public String GroupSubName;
	public String appId;
	public String appName;
	public String appSize;
	public String appIconURL;
	public String version;
	public String downloadURL;
	public String packageName;
	public String introduce;
}
