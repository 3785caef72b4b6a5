/*
 * A Serializable bean for one question context: an id, a title, formatted content and the image
 * addresses that go with it.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContextQuestionsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int contextId;
	private String contextTitle;
	private String formatContent;
	/**
	 * The list starts empty, so getFormatImages is not null unless null is passed to
	 * setFormatImages. The getter returns the list itself, so a caller's changes alter this
	 * object.
	 */
	private List<String> formatImages = new ArrayList<String>();

	public int getContextId() {
		return contextId;
	}

	public void setContextId(int contextId) {
		this.contextId = contextId;
	}

	public String getContextTitle() {
		return contextTitle;
	}

	public void setContextTitle(String contextTitle) {
		this.contextTitle = contextTitle;
	}

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public List<String> getFormatImages() {
		return formatImages;
	}

	public void setFormatImages(List<String> formatImages) {
		this.formatImages = formatImages;
	}

}
