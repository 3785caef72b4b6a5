/*
 * Serializable source of a question: subject and paper ids and names, order number and question
 * id.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PersonalQuestionSourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int subjectId;
	public int paperId;
	public int orderNumber;
	public String subjectName;
	public String paperName;
	public String questionId;
}
