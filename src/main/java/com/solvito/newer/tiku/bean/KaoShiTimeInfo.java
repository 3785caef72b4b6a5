/*
 * Plain Serializable record of one exam date with its id, remind and resource-state codes, and its
 * comment, picture, button and guide texts.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class KaoShiTimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamDateId;
	public int ExamDateRemind;
	public int ResourceState;
	public String ExamDate;
	public String ExamDateComment;
	public String RemindPic;
	public String ButtonText;
	public String GuideText;
}
