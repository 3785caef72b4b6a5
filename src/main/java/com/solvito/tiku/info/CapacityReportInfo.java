/*
 * A Serializable bean for one report row: the date and paper name as text, and the answered, right
 * and total question counts as ints. Nothing checks that right ≤ answered ≤ total, and there is no
 * ratio method, so a caller dividing by totalQuestions must handle 0.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CapacityReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String createDate;
	private String paperName;
	private int answerQuestions;
	private int rightAnswerQuestion;
	private int totalQuestions;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getAnswerQuestions() {
		return answerQuestions;
	}

	public void setAnswerQuestions(int answerQuestions) {
		this.answerQuestions = answerQuestions;
	}

	public int getRightAnswerQuestion() {
		return rightAnswerQuestion;
	}

	public void setRightAnswerQuestion(int rightAnswerQuestion) {
		this.rightAnswerQuestion = rightAnswerQuestion;
	}

	public int getTotalQuestions() {
		return totalQuestions;
	}

	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}

}
