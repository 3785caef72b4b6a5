/*
 * Serializable per-question statistics behind plain getters and setters. It holds counts of
 * answers, errors, asks, right, wrong and total, the error item and two ids.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PapersAnalysisStatisticInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String questionId;
	/**
	 * Starts as an empty string rather than null, unlike questionId, so it can be used before any
	 * set without a null check; setErrorItem still accepts null.
	 */
	private String errorItem = "";
	private int questionStatisticId;
	/**
	 * The counts are independent ints. Nothing keeps rightCount plus wrongCount equal to
	 * totalCount or answerCount, and nothing stops negative values. A right ratio built from them
	 * must guard against totalCount 0, as in 0 right of 0 total.
	 */
	private int answerCount;
	private int answerErrorCount;
	private int askCount;
	private int rightCount;
	private int totalCount;
	private int wrongCount;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getErrorItem() {
		return errorItem;
	}

	public void setErrorItem(String errorItem) {
		this.errorItem = errorItem;
	}

	public int getQuestionStatisticId() {
		return questionStatisticId;
	}

	public void setQuestionStatisticId(int questionStatisticId) {
		this.questionStatisticId = questionStatisticId;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getAnswerErrorCount() {
		return answerErrorCount;
	}

	public void setAnswerErrorCount(int answerErrorCount) {
		this.answerErrorCount = answerErrorCount;
	}

	public int getAskCount() {
		return askCount;
	}

	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

}
