/*
 * A mutable bean for one asked question, with no checks in its setters. The ids, acceptance and
 * reward are ints that start at 0. The content, photo, date, number, asker header and asker name
 * are strings that stay null until set. It holds a single photo string, not a list. It is not
 * Serializable.
 */
package com.solvito.tiku.info;

public class AskQuestionInfo {
	private int askID;
	private int userId;
	private int questionAccept;
	private int rewardScore;
	private String askContent;
	private String askContentPhoto;
	private String askData;
	private String askQuestinoNumber;
	private String askUserHeader;
	private String askUserName;

	public int getAskID() {
		return askID;
	}

	public void setAskID(int askID) {
		this.askID = askID;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getQuestionAccept() {
		return questionAccept;
	}

	public void setQuestionAccept(int questionAccept) {
		this.questionAccept = questionAccept;
	}

	public int getRewardScore() {
		return rewardScore;
	}

	public void setRewardScore(int rewardScore) {
		this.rewardScore = rewardScore;
	}

	public String getAskContent() {
		return askContent;
	}

	public void setAskContent(String askContent) {
		this.askContent = askContent;
	}

	public String getAskContentPhoto() {
		return askContentPhoto;
	}

	public void setAskContentPhoto(String askContentPhoto) {
		this.askContentPhoto = askContentPhoto;
	}

	public String getAskData() {
		return askData;
	}

	public void setAskData(String askData) {
		this.askData = askData;
	}

	public String getAskQuestinoNumber() {
		return askQuestinoNumber;
	}

	public void setAskQuestinoNumber(String askQuestinoNumber) {
		this.askQuestinoNumber = askQuestinoNumber;
	}

	public String getAskUserHeader() {
		return askUserHeader;
	}

	public void setAskUserHeader(String askUserHeader) {
		this.askUserHeader = askUserHeader;
	}

	public String getAskUserName() {
		return askUserName;
	}

	public void setAskUserName(String askUserName) {
		this.askUserName = askUserName;
	}

}
