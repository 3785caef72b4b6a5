/*
 * Serializable paper report: date, scores, beat count and ratio as strings, and right and total
 * counts as ints behind getters and setters. Three public counters are set directly.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PapersReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String createDate;
	private String avgScore;
	private String beatCount;
	private String paperTotalScore;
	/**
	 * The score and ratio fields are strings, so readers must parse them and handle null or
	 * non-numeric text themselves.
	 */
	private String rigthRatio;
	private String userScore;
	/**
	 * rightAnswerQuestion and totalCount are independent. A ratio built from them must guard
	 * against totalCount 0; for example, 8 of 10 gives 0.8.
	 */
	private int rightAnswerQuestion;
	private int totalCount;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getBeatCount() {
		return beatCount;
	}

	public void setBeatCount(String beatCount) {
		this.beatCount = beatCount;
	}

	public String getPaperTotalScore() {
		return paperTotalScore;
	}

	public void setPaperTotalScore(String paperTotalScore) {
		this.paperTotalScore = paperTotalScore;
	}

	public String getRigthRatio() {
		return rigthRatio;
	}

	public void setRigthRatio(String rigthRatio) {
		this.rigthRatio = rigthRatio;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public int getRightAnswerQuestion() {
		return rightAnswerQuestion;
	}

	public void setRightAnswerQuestion(int rightAnswerQuestion) {
		this.rightAnswerQuestion = rightAnswerQuestion;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * These three are public fields with no accessors, unlike the private ones above, so they are
	 * read and written directly.
	 */
	public int UserTotalCount;
	public int AvgRightQuestions;
	public int MaxRightQuestions;
}
