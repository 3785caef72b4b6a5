/*
 * Serializable value object describing one course section: course and section names, dates,
 * teacher, live and playback room codes, lecture and section URLs, rating figures and video size.
 * Every private field has a plain getter and setter, while Kickout, masterId and VodId are public
 * and read or written directly. The only setter that changes its input is setVideoSize, which
 * scales the value by 1024*1024 before storing it.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ClassCourseInfo implements Serializable{

	/**
	 * Java serialization compares this value when reading a stored instance back, so changing it
	 * makes instances written with the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 视频'回放'口令 */
	private String BackRoomNumber;
	private String BeginDate;
	private String CourseName;
	private String Domain;
	private String EndDate;
	private String EvaluationNum;
	private String EvaluationVal;
	/** 是否是直播 */
	private boolean IsLive;
	/** `直播'口令 */
	private String JoinPassword;
	/**
	 * Public with no accessor, so callers read and write it directly; it is 0 until set.
	 */
	public int Kickout;
	private String LecturePdfUrl;
	private String LectureUrl;
	/** '直播间'口令 */
	private String RoomNumber;
	private String SectionId;
	private String SectionName;
	private String SectionTime;
	private String SectionUrl;
	private float StarNum;
	private String TeacherId;
	private String TeacherName;
	/** 视频'文件'大小 */
	private long VideoSize;
	private String WebcastCourseId;
	/** 拥护id */
	public int masterId;
	/** CCVOD  视频id并不是观看'口令'*/
	public String VodId;
    /** 默认显示PPT还是视频 */
	private boolean defaultShowVedio;
	/** CCVOD '观看'口令 */
	private String vodPassword;
	/**
	 * Java's boolean default makes this false until the setter is called, the same as isIsLive.
	 */
	public boolean isDefaultShowVedio() {
		return defaultShowVedio;
	}
	
	public void setDefaultShowVedio(boolean defaultShowVedio) {
		this.defaultShowVedio = defaultShowVedio;
	}
	public String getVodPassword() {
		return vodPassword;
	}
	
	public void setVodPassword(String vodPassword) {
		this.vodPassword = vodPassword;
	}
	
	public String getBackRoomNumber() {
		return BackRoomNumber;
	}
	public void setBackRoomNumber(String backRoomNumber) {
		BackRoomNumber = backRoomNumber;
	}
	public boolean isIsLive() {
		return IsLive;
	}
	public void setIsLive(boolean isLive) {
		IsLive = isLive;
	}
	/**
	 * 0.0f until set; a float, unlike the text-valued EvaluationNum and EvaluationVal.
	 */
	public float getStarNum() {
		return StarNum;
	}
	public void setStarNum(float starNum) {
		StarNum = starNum;
	}
	public String getEvaluationNum() {
		return EvaluationNum;
	}
	public void setEvaluationNum(String evaluationNum) {
		EvaluationNum = evaluationNum;
	}
	public String getDomain() {
		return Domain;
	}
	public void setDomain(String domain) {
		Domain = domain;
	}
	public String getSectionId() {
		return SectionId;
	}
	public void setSectionId(String sectionId) {
		SectionId = sectionId;
	}
	public String getSectionName() {
		return SectionName;
	}
	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}
	public String getWebcastCourseId() {
		return WebcastCourseId;
	}
	public void setWebcastCourseId(String webcastCourseId) {
		WebcastCourseId = webcastCourseId;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getTeacherId() {
		return TeacherId;
	}
	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getEvaluationVal() {
		return EvaluationVal;
	}
	public void setEvaluationVal(String evaluationVal) {
		EvaluationVal = evaluationVal;
	}
	public String getLectureUrl() {
		return LectureUrl;
	}
	public void setLectureUrl(String lectureUrl) {
		LectureUrl = lectureUrl;
	}
	/**
	 * Returns the value already scaled by setVideoSize, or 0 if it was never set.
	 */
	public long getVideoSize() {
		return VideoSize;
	}
	/**
	 * The argument is multiplied by 1048576 in long arithmetic, e.g. 5 becomes 5242880; passing a
	 * value read from getVideoSize back in scales it again, and inputs above roughly 8.8 trillion
	 * overflow long.
	 */
	public void setVideoSize(long videoSize) {
		VideoSize = videoSize*1024*1024;
	}
	public String getRoomNumber() {
		return RoomNumber;
	}
	public void setRoomNumber(String roomNumber) {
		RoomNumber = roomNumber;
	}
	public String getJoinPassword() {
		return JoinPassword;
	}
	public void setJoinPassword(String joinPassword) {
		JoinPassword = joinPassword;
	}
	public String getSectionUrl() {
		return SectionUrl;
	}
	public void setSectionUrl(String sectionUrl) {
		SectionUrl = sectionUrl;
	}
	public String getSectionTime() {
		return SectionTime;
	}
	public void setSectionTime(String sectionTime) {
		SectionTime = sectionTime;
	}
	
	
	public void setLecturePdfUrl(String lecturePdfUrl) {
		LecturePdfUrl = lecturePdfUrl;
	}
	
	public String getLecturePdfUrl() {
		return LecturePdfUrl;
	}

	
}
