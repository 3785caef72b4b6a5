/*
 * Both list setters go through one private split helper. They replace the stored list rather than
 * appending, so each call discards what earlier calls stored.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's note on a question: its text and the ids and addresses of its pictures. The server
 * sends the picture ids and addresses comma-separated; they are kept as lists.
 */
public class PapersAnalysisUserRemark implements Serializable {
	private static final long serialVersionUID = 1L;

	private String questionId;
	private String remark;
	private int reMarkId;
	private ArrayList<Integer> listIds = new ArrayList<Integer>();
	private ArrayList<String> listUrls = new ArrayList<String>();

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReMarkId() {
		return reMarkId;
	}

	public void setReMarkId(int reMarkId) {
		this.reMarkId = reMarkId;
	}

	public ArrayList<Integer> getListIds() {
		return listIds;
	}

	/** Takes the ids comma-separated, e.g. "12,34". */
	public void setListIds(String ids) {
		// A fresh list is built each time, so a list returned earlier by getListIds keeps its old
		// contents. Each part goes through Integer.valueOf, so a part such as "12a" throws
		// NumberFormatException and leaves listIds empty or partly filled.
		listIds = new ArrayList<Integer>();
		for (String id : split(ids)) {
			listIds.add(Integer.valueOf(id));
		}
	}

	public ArrayList<String> getListUrls() {
		return listUrls;
	}

	/** Takes the addresses comma-separated. */
	public void setListUrls(String urls) {
		listUrls = split(urls);
	}

	/**
	 * Splits on commas, trims each part and drops blank ones; null gives an empty list. For
	 * example " 12, ,34," becomes ["12", "34"].
	 */
	private static ArrayList<String> split(String joined) {
		ArrayList<String> parts = new ArrayList<String>();
		if (joined != null) {
			for (String part : joined.split(",")) {
				if (part.trim().length() > 0) {
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}
}
