/*
 * Holds one user's score-inquiry record: exam ticket or ID card, province, exam date, enable
 * state, subject, per-course scores and a relation id. ScoreInquireActivity fills it with Gson
 * from the server response. Gson matches JSON keys to the exact field names, so renaming a field
 * breaks parsing. It implements Serializable because the activity passes the same object as an
 * Intent extra and as a dialog-fragment argument.
 */
package com.solvito.newer.tiku.scoreinquire;

import java.io.Serializable;
import java.util.List;

public class CourseScoreData implements Serializable {

	private static final long serialVersionUID = -9190476455938565443L;

	private String ExamTicks;//准考证号
	private String IDCard;//身份证号
	
	private String Memo;//备注信息
	
	private int ProvinceId; // 省份
	private String ProvinceName;
	
	private int ExamDateId;// 考试时间
	private String ExamDateName;
	
	/**
	 * ScoreInquireActivity treats only 0 as enabled. Any other value takes its not-enabled branch.
	 */
	private int State; // 查成绩开通状态 0开通 1未开通
	
	private String UserName;
	private String UserPwd;
	private String SubjectName;
	private String UserLoginName;
	
	/**
	 * After loading, the activity inserts a header row at index 0 of this list, so element 0 is
	 * not a real score.
	 */
	private List<CourseScore> listScore;
	/**
	 * The activity stores this value when the record is displayed and uses it as the identifier in
	 * the delete-ticket request.
	 */
	private int RelationId;

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getExamTicks() {
		return ExamTicks;
	}

	public void setExamTicks(String examTicks) {
		ExamTicks = examTicks;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public int getExamDateId() {
		return ExamDateId;
	}

	public void setExamDateId(int examDateId) {
		ExamDateId = examDateId;
	}

	public String getExamDateName() {
		return ExamDateName;
	}

	public void setExamDateName(String examDateName) {
		ExamDateName = examDateName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getUserLoginName() {
		return UserLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		UserLoginName = userLoginName;
	}

	public List<CourseScore> getListScore() {
		return listScore;
	}

	public void setListScore(List<CourseScore> listScore) {
		this.listScore = listScore;
	}
	
	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getMemo() {
		return Memo;
	}

	public void setRelationId(int relationId) {
		RelationId = relationId;
	}

	public int getRelationId() {
		return RelationId;
	}
}
