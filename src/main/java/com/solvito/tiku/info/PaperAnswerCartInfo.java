/*
 * Serializable cell with positions in paper and item, an int isAnswered and the question id.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperAnswerCartInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int postionInPaper;
	public int postionInItem;
	public int isAnswered;
	public String qustionId;
}
