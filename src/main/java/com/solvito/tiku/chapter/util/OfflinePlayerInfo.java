/*
 * Plain mutable holder of five int values with getters and setters, each zero until it is set;
 * there is no logic and no check on the values.
 */
package com.solvito.tiku.chapter.util;

/**
 * Unlike most holders here, it is not Serializable.
 */
public class OfflinePlayerInfo {
	private int userId;
	private int subjectId;
	private int siteId;
	private int chapterCourseId;
	private int currentPosition;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getChapterCourseId() {
		return chapterCourseId;
	}

	public void setChapterCourseId(int chapterCourseId) {
		this.chapterCourseId = chapterCourseId;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

}
