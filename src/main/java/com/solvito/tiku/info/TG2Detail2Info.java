/*
 * Serializable holder of a paper's result summary: ids, error, favourite and question counts,
 * question time, review flag, right ratio and background image.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class TG2Detail2Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PaperId;
	public int UserId;
	public int ErrorCount;
	public int FavorCount;
	public int QuestionCount;
	public int QuestionTime;
	public int UniqueQuestionCount;
	public boolean IsReview;
	public double RightRatio;
	public String BGImg;
}
