/*
 * Serializable value holder for a teacher's name, avatar URL, title, introduction and star rating,
 * read and written through plain getters and setters.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class SubscribeTeacherInfo implements Serializable{
	/**
	 * A fixed version ID keeps serialized instances compatible as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	private String TeacherName;
	private  String HeadUrl;
	private String TeacherTitle;
	private String TeacherIntro;
	private float StarQuantity;
	private String StarValue;
	
	/**
	 * Sets only the name, avatar URL and introduction; the title and star value stay null and
	 * StarQuantity stays 0 until their setters are called.
	 */
	public SubscribeTeacherInfo(String TeacherName,String HeadUrl,String TeacherIntro) {
		this.TeacherName = TeacherName;
		this.HeadUrl = HeadUrl;
		this.TeacherIntro = TeacherIntro;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String TeacherName) {
		this.TeacherName = TeacherName;
	}
	public String getHeadUrl() {
		return HeadUrl;
	}
	public void setHeadUrl(String HeadUrl) {
		this.HeadUrl = HeadUrl;
	}
	public String getTeacherTitle() {
		return TeacherTitle;
	}
	public void setTeacherTitle(String TeacherTitle) {
		this.TeacherTitle = TeacherTitle;
	}
	public String getTeacherIntro() {
		return TeacherIntro;
	}
	public void setTeacherIntro(String TeacherIntro) {
		this.TeacherIntro = TeacherIntro;
	}
	public float getStarQuantity() {
		return StarQuantity;
	}
	public void setStarQuantity(float StarQuantity) {
		this.StarQuantity = StarQuantity;
	}
	public String getStarValue() {
		return StarValue;
	}
	public void setStarValue(String StarValue) {
		this.StarValue = StarValue;
	}
}
