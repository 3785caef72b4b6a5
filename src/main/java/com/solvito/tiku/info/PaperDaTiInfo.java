/*
 * Serializable paper question-group record whose private fields sit behind plain getters and
 * setters that store and return values unchanged. isGenerate and isRandom are ints rather than
 * booleans, so callers compare them to numbers. All fields keep Java defaults, 0 or null, until
 * set.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperDaTiInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Int codes whose accepted values are not checked here; any int is stored.
	 */
	private int isGenerate;
	private int isRandom;
	private int paperId;
	/**
	 * Stored as given; a zero or negative quantity is not rejected.
	 */
	private int quantity;
	private int questionBasicId;
	private int questionTypeId;
	private int subjectId;
	/**
	 * The string fields stay null until set, so readers must guard against null before use.
	 */
	private String questionTitle;
	private String shortTitle;
	private String paperName;
	private String questionDescription;
	private String subjectName;

	public int getIsGenerate() {
		return isGenerate;
	}

	public void setIsGenerate(int isGenerate) {
		this.isGenerate = isGenerate;
	}

	public int getIsRandom() {
		return isRandom;
	}

	public void setIsRandom(int isRandom) {
		this.isRandom = isRandom;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuestionBasicId() {
		return questionBasicId;
	}

	public void setQuestionBasicId(int questionBasicId) {
		this.questionBasicId = questionBasicId;
	}

	public int getQuestionTypeId() {
		return questionTypeId;
	}

	public void setQuestionTypeId(int questionTypeId) {
		this.questionTypeId = questionTypeId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		this.questionDescription = questionDescription;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

}
