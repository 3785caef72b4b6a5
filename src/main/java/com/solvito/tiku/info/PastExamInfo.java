/*
 * Holds one past exam paper's data for a list: its id, name, difficulty, completion and answer
 * tallies, and several int flags, each reached through a plain getter and setter. No setter checks
 * its input and no member reads another, so every field is independent state set by whoever fills
 * the object.
 */
package com.solvito.tiku.info;

public class PastExamInfo {
	
	
	private int	PaperId ;
	private String PaperName;
	/**
	 * Difficulty is kept as text rather than a number, so any arithmetic on it needs parsing by
	 * the caller.
	 */
	private String DifficultyFactor;
	/**
	 * FinishCount and UnFinishCount are stored separately, and nothing here keeps them consistent
	 * with AnswerCount or ExamUserCount.
	 */
	private int FinishCount;
	private int UnFinishCount;
	private int IsNew;//0 不是 1 是
	private int UserExamPaperCount;//共答正确
	private int AnswerCount;//共答题
	private int AreaId;// 1是普通试卷2 模考试卷
	private int isLock;
	private int ExamUserCount;
    /**
     * Both video fields are int flags with no range enforced here; any int passed to their setters
     * is kept as is.
     */
    private int ContainsVideoParsing;
    private int NonMemberVideoOpen;
	
	
	public int getNonMemberVideoOpen() {
		return NonMemberVideoOpen;
	}
	public void setNonMemberVideoOpen(int nonMemberVideoOpen) {
		NonMemberVideoOpen = nonMemberVideoOpen;
	}
	public int getContainsVideoParsing() {
		return ContainsVideoParsing;
	}
	public void setContainsVideoParsing(int containsVideoParsing) {
		ContainsVideoParsing = containsVideoParsing;
	}
	public int getExamUserCount() {
		return ExamUserCount;
	}
	public void setExamUserCount(int examUserCount) {
		ExamUserCount = examUserCount;
	}
	public int getAreaId() {
		return AreaId;
	}
	public void setAreaId(int areaId) {
		AreaId = areaId;
	}
	public int getAnswerCount() {
		return AnswerCount;
	}
	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}
	public int getUserExamPaperCount() {
		return UserExamPaperCount;
	}
	public void setUserExamPaperCount(int userExamPaperCount) {
		UserExamPaperCount = userExamPaperCount;
	}
	public int getIsNew() {
		return IsNew;
	}
	public void setIsNew(int isNew) {
		IsNew = isNew;
	}
	public int getPaperId() {
		return PaperId;
	}
	public void setPaperId(int paperId) {
		PaperId = paperId;
	}
	public String getPaperName() {
		return PaperName;
	}
	public void setPaperName(String paperName) {
		PaperName = paperName;
	}
	public String getDifficultyFactor() {
		return DifficultyFactor;
	}
	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
	}
	public int getFinishCount() {
		return FinishCount;
	}
	public void setFinishCount(int finishCount) {
		FinishCount = finishCount;
	}
	public int getUnFinishCount() {
		return UnFinishCount;
	}
	public void setUnFinishCount(int unFinishCount) {
		UnFinishCount = unFinishCount;
	}
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	public int getIsLock() {
		return isLock;
	}
	

}
