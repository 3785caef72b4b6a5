/*
 * Holds one of the user's live course entries as plain fields with getters and setters; being
 * Serializable, it can be stored as a Serializable extra or bundle value.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class MyLiveInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String courseId;
	private String curseName;
	private String dataTime;
	private String teacherName;
	private int state;
	private int hasVideo;
	private int showPractice;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCurseName() {
		return curseName;
	}

	public void setCurseName(String curseName) {
		this.curseName = curseName;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	public int getShowPractice() {
		return showPractice;
	}

	public void setShowPractice(int showPractice) {
		this.showPractice = showPractice;
	}

	/**
	 * Unlike the fields above, these two are public and have no accessors, so callers set and read
	 * them directly.
	 */
	public int HeadMasterId;
	public int QQOrWeChat;
}
