/*
 * Serializable note on a question with its text, origin and date.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPaperNoteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ContextId;
	public int RemarkId;
	public boolean IsContext;
	public String QuestionId;
	public String QuestionTitle;
	public String DataTime;
	public String Origin;
	public String Remark;
	/**
	 * The three lists start empty, not null, so callers can add to them without creating them
	 * first.
	 */
	public ArrayList<String> Images = new ArrayList<String>();
	public ArrayList<String> QuestionOptions = new ArrayList<String>();
	public ArrayList<Integer> ImagesID = new ArrayList<Integer>();
}
