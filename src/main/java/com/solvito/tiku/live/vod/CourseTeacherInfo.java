/*
 * Serializable bean with private fields behind plain getters and setters. No setter checks or
 * converts its value, so every field is null or 0 until set.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class CourseTeacherInfo implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields does not change the stream version.
	 */
	private static final long serialVersionUID = 1L;

	private String teacherId;
	private String teacherName;
	private String teacherTitle;
	private String teacherIntro;
	private String teacherUrl;
	/**
	 * The rating exists twice, as the String starValue and the float starQuantity; nothing here
	 * derives one from the other.
	 */
	private String starValue;
	private float starQuantity;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherTitle() {
		return teacherTitle;
	}

	public void setTeacherTitle(String teacherTitle) {
		this.teacherTitle = teacherTitle;
	}

	public String getTeacherIntro() {
		return teacherIntro;
	}

	public void setTeacherIntro(String teacherIntro) {
		this.teacherIntro = teacherIntro;
	}

	public String getTeacherUrl() {
		return teacherUrl;
	}

	public void setTeacherUrl(String teacherUrl) {
		this.teacherUrl = teacherUrl;
	}

	public String getStarValue() {
		return starValue;
	}

	public void setStarValue(String starValue) {
		this.starValue = starValue;
	}

	public float getStarQuantity() {
		return starQuantity;
	}

	public void setStarQuantity(float starQuantity) {
		this.starQuantity = starQuantity;
	}

}
