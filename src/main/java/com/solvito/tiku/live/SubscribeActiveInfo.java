/*
 * Another logic-free Serializable holder; its fields are public, capitalised as they stand, and
 * nothing checks or derives them.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class SubscribeActiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int CourseId;
	public int SubjectParentId;
	public int ZhuliCount;
	public String Title;
	public String Rule;
	public String BackgroundImg;
	public String CourseDetailImg;
	public String CourseDetailTxt;
	public String CreateTime;
	public String ShareImage;
	public String TemplateImg;
}
