/*
 * Serializable holder for one teacher's id, name, description, category and picture URL. All five
 * fields are int or String, so default Java serialization covers them without custom code.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class MiJuanTeacher implements Serializable{
    /**
     * Fixed so that serialized instances keep matching this class after compatible edits; changing
     * it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7271918673731258742L;

	private int TeacherID;
	private String TeacherName;
	private String TeacherInfo;
	private String TeacherCategory;
	private String PicUrl;
	public int getTeacherID() {
		return TeacherID;
	}
	public void setTeacherID(int teacherID) {
		TeacherID = teacherID;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getTeacherInfo() {
		return TeacherInfo;
	}
	public void setTeacherInfo(String teacherInfo) {
		TeacherInfo = teacherInfo;
	}
	public String getTeacherCategory() {
		return TeacherCategory;
	}
	public void setTeacherCategory(String teacherCategory) {
		TeacherCategory = teacherCategory;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

}
