/*
 * Serializable holder of a course's id, length, name and teacher picture.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaMingShiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int CourseLength;
	public String CourseName;
	public String TeacherPic;
}
