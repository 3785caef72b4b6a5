/*
 * Carries one exam paper's listing data: its ids, name, price, type, counts of takers and
 * finishers, score and timing text, and flags for recommendation, newness and video analysis.
 * Every field has a plain getter and setter with no checks and no derived values, so whatever a
 * caller or parser sets is returned unchanged. Several yes/no facts are stored as ints rather than
 * booleans, so callers compare them with numbers.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ExamSprintInfo implements Serializable{

	/**
	 * A fixed version id keeps Java serialization from deriving one from the class shape, so
	 * adding a field does not by itself stop older serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	private int PaperId;   //试卷Id
	private String PaperName;  //试卷题目
	private int SubjectId;  //科目Id
	/**
	 * Being an int, the price holds no fraction; per the note, 0 means free and any other value
	 * means paid.
	 */
	private int Price;    //试卷价格  ；免费为0 ，不免费即为需付费
	private int ExamPaperType;    // 1真题，2模拟试卷，3阶段测试，4考前冲刺，5练习场
	private int OrderState;     //考试状态
	/**
	 * Score and ExamDuration are kept as strings, so their format comes from whoever sets them and
	 * no arithmetic is done on them here.
	 */
	private String Score;  //试卷分数
	private String ExamDuration;   //考试时长
	private int AreaId;      //所在专区
	/**
	 * Average is an int, so it cannot hold a fractional mean score.
	 */
	private int Average;    //答题平均分
	private int ExamUserCount;     //参与人数
	private int QuestionsCount;   //试题数量
	private int FinishCount;     //做完人数
	private String DifficultyFactor;      //难度系数
	private int UnFinishCount;  //未完成人数
	/**
	 * IsGenerate, IsRecommend and IsNew are ints, not booleans, and no value range is enforced on
	 * them.
	 */
	private int IsGenerate;    //是否已生成试卷
	private int IsRecommend;    //是否是推荐试卷
	private int IsNew;
	/**
	 * beginTime and endTime are plain strings with no parsing and no check that one comes before
	 * the other.
	 */
	private String beginTime;
	private String endTime;
	private int ContainsVideoParsing;//视频解析试卷标志，1是，0否
	private int NonMemberVideoOpen;// 0代表免费，1表示收费；
	
	
	
	/**
	 * None of the accessors below validate their input, so a value outside the codes noted on the
	 * fields is stored and returned as given.
	 */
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
	public int getIsNew() {
		return IsNew;
	}
	public void setIsNew(int isNew) {
		IsNew = isNew;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getOrderState() {
		return OrderState;
	}
	public void setOrderState(int orderState) {
		OrderState = orderState;
	}
	public int getExamPaperType() {
		return ExamPaperType;
	}
	public void setExamPaperType(int examPaperType) {
		ExamPaperType = examPaperType;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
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
	public int getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getExamDuration() {
		return ExamDuration;
	}
	public void setExamDuration(String examDuration) {
		ExamDuration = examDuration;
	}
	public int getAreaId() {
		return AreaId;
	}
	public void setAreaId(int areaId) {
		AreaId = areaId;
	}
	public int getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getDifficultyFactor() {
		return DifficultyFactor;
	}
	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
	}
	public int getExamUserCount() {
		return ExamUserCount;
	}
	public void setExamUserCount(int examUserCount) {
		ExamUserCount = examUserCount;
	}
	public int getAverage() {
		return Average;
	}
	public void setAverage(int average) {
		Average = average;
	}
	public int getIsGenerate() {
		return IsGenerate;
	}
	public void setIsGenerate(int isGenerate) {
		IsGenerate = isGenerate;
	}
	public int getQuestionsCount() {
		return QuestionsCount;
	}
	public void setQuestionsCount(int questionsCount) {
		QuestionsCount = questionsCount;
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
	/**
	 * A static getter for the serialization id, which always returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
