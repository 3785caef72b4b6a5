/*
 * Serializable record of one user answer: question id, a separate realQuesttionId, answer text,
 * duration, an isState int and the question score, all behind plain getters and setters.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PapersAnalysisUserAnswerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String questionId;
	/**
	 * Set independently of questionId; nothing keeps the two equal.
	 */
	private String realQuesttionId;
	private String userAnswer;
	/**
	 * answerDuration and questionScore are ints, so fractional values cannot be stored, and no
	 * range is enforced.
	 */
	private int answerDuration;
	private int isState;
	private int questionScore;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getRealQuesttionId() {
		return realQuesttionId;
	}

	public void setRealQuesttionId(String realQuesttionId) {
		this.realQuesttionId = realQuesttionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(int answerDuration) {
		this.answerDuration = answerDuration;
	}

	public int getIsState() {
		return isState;
	}

	public void setIsState(int isState) {
		this.isState = isState;
	}

	public int getQuestionScore() {
		return questionScore;
	}

	public void setQuestionScore(int questionScore) {
		this.questionScore = questionScore;
	}

}
