/*
 * Serializable holder of one exam-site node: ids that tie it to its parent and subject, question
 * and answer counts, purchase and free codes, price and expiry, plus a measured row height.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * A node of the exam-site (chapter) tree as the server sends it. The public fields carry the
 * server's key names; the accessors read and write the same fields.
 */
public class SpecialExamLevelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamSiteId;
	public int ExamParentId;
	public int SubjectId;
	public int ExamFrequency;
	public int RealCount;
	public int TotalQuestions;
	public int UserTotalQuestions;
	public int UserRightCount;
	public int StartCount;
	/**
	 * BuyState and IsFree are ints rather than booleans, so every value that is set is kept as it
	 * is instead of being reduced to true or false.
	 */
	public int BuyState;
	public int IsFree;
	public int Height = -1;
	public String ExamSiteName;
	public String ExpireDate;
	/**
	 * Held as a float; VipAreajiaocaiInfo holds the same key as a double.
	 */
	public float ChapterPrice;

	/**
	 * Unlike the other fields it is private, so only setSiteLevel and getSiteLevel reach it.
	 */
	private int siteLevel;

	public int getExamSiteId() {
		return ExamSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		ExamSiteId = examSiteId;
	}

	public int getExamParentId() {
		return ExamParentId;
	}

	public void setExamParentId(int examParentId) {
		ExamParentId = examParentId;
	}

	public String getExamSiteName() {
		return ExamSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		ExamSiteName = examSiteName;
	}

	public int getSubjectId() {
		return SubjectId;
	}

	public void setSubjectId(int subjectId) {
		SubjectId = subjectId;
	}

	public int getSiteLevel() {
		return siteLevel;
	}

	public void setSiteLevel(int siteLevel) {
		this.siteLevel = siteLevel;
	}

	public int getExamFrequency() {
		return ExamFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		ExamFrequency = examFrequency;
	}

	public int getRealCount() {
		return RealCount;
	}

	public void setRealCount(int realCount) {
		RealCount = realCount;
	}

	public int getTotalQuestions() {
		return TotalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		TotalQuestions = totalQuestions;
	}

	public int getUserTotalQuestions() {
		return UserTotalQuestions;
	}

	public void setUserTotalQuestions(int userTotalQuestions) {
		UserTotalQuestions = userTotalQuestions;
	}

	public int getUserRightCount() {
		return UserRightCount;
	}

	/**
	 * The setters store the value as given; none checks ranges or keeps related counts, such as
	 * UserRightCount against UserTotalQuestions, consistent.
	 */
	public void setUserRightCount(int userRightCount) {
		UserRightCount = userRightCount;
	}

	public int getStartCount() {
		return StartCount;
	}

	public void setStartCount(int startCount) {
		StartCount = startCount;
	}

	public int getBuyState() {
		return BuyState;
	}

	public void setBuyState(int buyState) {
		BuyState = buyState;
	}

	public int getIsFree() {
		return IsFree;
	}

	public void setIsFree(int isFree) {
		IsFree = isFree;
	}

	public String getExpireDate() {
		return ExpireDate;
	}

	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}

	public float getChapterPrice() {
		return ChapterPrice;
	}

	public void setChapterPrice(float chapterPrice) {
		ChapterPrice = chapterPrice;
	}

	/** The row height a tree adapter measured for this node; -1 until measured. */
	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}
}
