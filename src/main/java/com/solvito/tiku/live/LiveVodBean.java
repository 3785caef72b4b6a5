/*
 * Logic-free Serializable holder with public fields. serialVersionUID stays 1, so field changes
 * are not flagged as a version change when older serialized data is read.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class LiveVodBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ChapterCourseId;
	public int SubjectId;
	public int SubjectParentId;
	public int WebcastCourseId;
	public int applicationSubjectId;
	public int parentSiteId;
	public int sectionid;
	public int siteId;
	public String CourseName;
	public String LecturePdfUrl;
	public String LectureUrl;
	public String domain;
	public String joinpwd;
	public String number;
	public String sectionname;
	public String vediosize;
	public String vodId;
}
