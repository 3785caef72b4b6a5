/*
 * Holds a teacher's name and picture URL as a Serializable value with plain getters and setters.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class TeacheMsgInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String teacherName;
	private String teacherUrl;

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherUrl() {
		return teacherUrl;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}

}
