/*
 * Serializable holder of a standard answer report: the user's answered and correct counts, their
 * two ranks, the averages, a creation date and a right ratio. Every value sits behind a getter and
 * setter that store and return the field as given, and none is derived from another, so the ratio
 * is not computed from answerQuestions and rightQuestions and the two can disagree if they are set
 * separately.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class StandardReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int answerQuestions;
	private int rightQuestions;
	private int answerQuestionRank;
	private int answerRightQuestionRank;
	private int avgAnswerQuestions;
	private int avgRightrQuestions;
	private String createDate;
	/**
	 * Kept as text exactly as the setter received it, so any percent sign or rounding comes from
	 * whoever set it.
	 */
	private String rightRatio;

	public int getAnswerQuestions() {
		return answerQuestions;
	}

	public void setAnswerQuestions(int answerQuestions) {
		this.answerQuestions = answerQuestions;
	}

	public int getRightQuestions() {
		return rightQuestions;
	}

	public void setRightQuestions(int rightQuestions) {
		this.rightQuestions = rightQuestions;
	}

	public int getAnswerQuestionRank() {
		return answerQuestionRank;
	}

	public void setAnswerQuestionRank(int answerQuestionRank) {
		this.answerQuestionRank = answerQuestionRank;
	}

	public int getAnswerRightQuestionRank() {
		return answerRightQuestionRank;
	}

	public void setAnswerRightQuestionRank(int answerRightQuestionRank) {
		this.answerRightQuestionRank = answerRightQuestionRank;
	}

	public int getAvgAnswerQuestions() {
		return avgAnswerQuestions;
	}

	public void setAvgAnswerQuestions(int avgAnswerQuestions) {
		this.avgAnswerQuestions = avgAnswerQuestions;
	}

	public int getAvgRightrQuestions() {
		return avgRightrQuestions;
	}

	public void setAvgRightrQuestions(int avgRightrQuestions) {
		this.avgRightrQuestions = avgRightrQuestions;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRightRatio() {
		return rightRatio;
	}

	public void setRightRatio(String rightRatio) {
		this.rightRatio = rightRatio;
	}

}
