/*
 * Holds one answer option of a question, with its key and text plus the option's answering state:
 * whether it is selected or excluded, whether it is marked on the answer card, and whether it was
 * answered and answered right.
 */
package com.solvito.tiku.info;

public class PaperQuestionKeyValueInfo {

	private String Key;//选项关键字
	private String Value;  //选项值
	private int QuestionType;   //问题类型
	private String QuestionID;

	private boolean isExclusions; // 是否排除,排除的就不在后面计算正确率，平均值了
	private boolean isSlelected;
	/**
	 * Starts at -1, which lies outside the 0 and 1 results, so an option never judged can be told
	 * apart from one judged wrong.
	 */
	private int answerStatus = -1; // 选中后对错  0:错误  1正确
	private int status = 0;//答题卡 多选题要标记几个答案，规定Status==1为标记
	/**
	 * isAnswer and isAnswerRight both default to false and are set separately, so nothing here
	 * keeps them consistent with each other or with answerStatus.
	 */
	private boolean isAnswer = false;
	private boolean isAnswerRight = false;//答案正确

	public boolean isExclusions() {
		return isExclusions;
	}

	public void setExclusions(boolean isExclusions) {
		this.isExclusions = isExclusions;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		this.Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		this.Value = value;
	}


	public int getQuestionType() {
		return QuestionType;
	}
	public void setQuestionType(int questionType) {
		this.QuestionType = questionType;
	}
	public String getQuestionID() {
		return QuestionID;
	}
	public void setQuestionID(String questionID) {
		this.QuestionID = questionID;
	}

	public boolean isSlelected() {
		return isSlelected;
	}
	/**
	 * The spelling Slelected is part of the accessor names, so callers must use it as written.
	 */
	public void setSlelected(boolean isSlelected) {
		this.isSlelected = isSlelected;
	}
	public void setAnswerStatus(int answerStatus) {
		this.answerStatus = answerStatus;
	}
	public int getAnswerStatus() {
		return answerStatus;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public boolean isAnswer() {
		return isAnswer;
	}
	public void setIsAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}
	public boolean isAnswerRight() {
		return isAnswerRight;
	}
	public void setIsAnswerRight(boolean isAnswerRight) {
		this.isAnswerRight = isAnswerRight;
	}


}
