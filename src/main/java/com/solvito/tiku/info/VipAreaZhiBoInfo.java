/*
 * Serializable holder of a live course: course, head master and teacher ids, view count, names,
 * teacher picture, and the Passwrod, domain and vodid strings.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZhiBoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int CourseId;
	public int HeadMasterId;
	public int TeacherId;
	public int ViewCount;
	public String LiveName;
	public String TeacherName;
	public String TeacherPic;
	public String Passwrod;
	public String domain;
	public String vodid;
}
