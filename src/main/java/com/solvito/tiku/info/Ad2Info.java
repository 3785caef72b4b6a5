/*
 * A Serializable holder of ad settings with no logic: four integer settings and paired texts, each
 * with a first and a second version for the introduction, button, toast title and toast button.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class Ad2Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ConfigType;
	public int RemainTaskCount;
	public int AfterBegin;
	public int AheadEnd;
	public String Introduction;
	public String Introduction2;
	public String Button;
	public String Button2;
	public String ToastTitle;
	public String ToastTitle2;
	public String ToastButton;
	public String ToastButton2;
}
