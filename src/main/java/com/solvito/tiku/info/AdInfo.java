/*
 * A Serializable holder of one ad's ids, type, delete flag, title and link. CourseId is kept as
 * text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int adId;
	public int adIntentType;
	public int isDel;
	public int HeadMasterId;
	public String adTitle;
	public String adUrl;
	public String CourseId;
}
