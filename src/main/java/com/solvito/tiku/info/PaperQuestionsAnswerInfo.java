/*
 * Serializable answer and analysis of a question: formatted content, video source and id, answer
 * strings and image addresses, behind plain getters and setters.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperQuestionsAnswerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String formatContent;
	private String videoSrc;
	private String vId;
	/**
	 * Both lists start empty rather than null. The setters store whatever list is given, null
	 * included, and the getters return the stored list itself, so changes made through it show in
	 * this object.
	 */
	private List<String> answerArray = new ArrayList<String>();
	private List<String> formatImages = new ArrayList<String>();

	public String getFormatContent() {
		return formatContent;
	}

	public void setFormatContent(String formatContent) {
		this.formatContent = formatContent;
	}

	public String getVideoSrc() {
		return videoSrc;
	}

	public void setVideoSrc(String videoSrc) {
		this.videoSrc = videoSrc;
	}

	public String getVId() {
		return vId;
	}

	public void setVId(String vId) {
		this.vId = vId;
	}

	public List<String> getAnswerArray() {
		return answerArray;
	}

	public void setAnswerArray(List<String> answerArray) {
		this.answerArray = answerArray;
	}

	public List<String> getFormatImages() {
		return formatImages;
	}

	public void setFormatImages(List<String> formatImages) {
		this.formatImages = formatImages;
	}

}
