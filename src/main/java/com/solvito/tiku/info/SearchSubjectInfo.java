/*
 * Serializable holder of a question's id and title, both strings, reached through plain getters
 * and setters that store and return the value as given.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class SearchSubjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String questionId;
	private String questionTitle;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

}
