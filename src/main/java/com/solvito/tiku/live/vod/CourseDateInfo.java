/*
 * Holds one live-session row as CourseDateFragment shows it: section name, start date text,
 * duration text, teacher name and a playback flag, all read through plain getters and setters.
 */
package com.solvito.tiku.live.vod;

public class CourseDateInfo{
	
	private String SectionName;
	private String BeginDateStr;//直播时间
	private String HourStr;//直播时长
	/**
	 * Defaults to 0 until set; only the value 1 shows the playback marker.
	 */
	private int IsPlayBack=0;//是否有回放资源(0:无 1:有)
	private String TeacherName;//老師名字
	public void setIsPlayBack(int IsPlayBack) {
		this.IsPlayBack = IsPlayBack;
	}
	public int getIsPlayBack() {
		
		return IsPlayBack;
	}
	public String getSectionName() {
		return SectionName;
	}
	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}
	public String getBeginDateStr() {
		return BeginDateStr;
	}
	public void setBeginDateStr(String beginDateStr) {
		BeginDateStr = beginDateStr;
	}
	public String getHourStr() {
		return HourStr;
	}
	public void setHourStr(String hourStr) {
		HourStr = hourStr;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

}
