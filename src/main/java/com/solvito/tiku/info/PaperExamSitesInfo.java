/*
 * Serializable exam-site entry with id, parent id, frequency and name behind plain getters and
 * setters.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperExamSitesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int examFrequency;
	/**
	 * examParentId is a bare int; no reference to any parent object is held and nothing is
	 * checked.
	 */
	private int examParentId;
	private int examSiteId;
	/**
	 * Null until setExamSiteName is called.
	 */
	private String examSiteName;

	public int getExamFrequency() {
		return examFrequency;
	}

	public void setExamFrequency(int examFrequency) {
		this.examFrequency = examFrequency;
	}

	public int getExamParentId() {
		return examParentId;
	}

	public void setExamParentId(int examParentId) {
		this.examParentId = examParentId;
	}

	public int getExamSiteId() {
		return examSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		this.examSiteId = examSiteId;
	}

	public String getExamSiteName() {
		return examSiteName;
	}

	public void setExamSiteName(String examSiteName) {
		this.examSiteName = examSiteName;
	}

}
