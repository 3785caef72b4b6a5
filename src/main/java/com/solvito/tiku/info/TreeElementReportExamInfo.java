/*
 * Serializable node of an exercise-report tree: its name, answer count and duration, total and
 * right counts, plus the display state a tree list needs (depth level, position among siblings,
 * and expanded, has-child and last-sibling flags) and links to its parent and children. Nothing
 * here keeps these in step: setChildList does not set the children's parent, and hasChild is not
 * derived from childList, so whoever builds the tree must set each side.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.List;

public class TreeElementReportExamInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String exerciseName;
	private int answerCount;
	private int answerDuration;
	private int totalCount;
	private int rightQuestions;
	/**
	 * Separate from the public SiteLevel field below; the two are set through different setters
	 * and need not match.
	 */
	private int level;
	private int position;
	private boolean expanded;
	private boolean hasChild;
	private boolean lastSibling;
	/**
	 * Null until setParent is called, which is how a root reads.
	 */
	private TreeElementReportExamInfo parent;
	/**
	 * Null until setChildList is called, so callers must check before iterating.
	 */
	private List<TreeElementReportExamInfo> childList;

	public String getExerciseName() {
		return exerciseName;
	}

	public void setExerciseName(String exerciseName) {
		this.exerciseName = exerciseName;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public int getAnswerDuration() {
		return answerDuration;
	}

	public void setAnswerDuration(int answerDuration) {
		this.answerDuration = answerDuration;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getRightQuestions() {
		return rightQuestions;
	}

	public void setRightQuestions(int rightQuestions) {
		this.rightQuestions = rightQuestions;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isLastSibling() {
		return lastSibling;
	}

	public void setLastSibling(boolean lastSibling) {
		this.lastSibling = lastSibling;
	}

	public TreeElementReportExamInfo getParent() {
		return parent;
	}

	public void setParent(TreeElementReportExamInfo parent) {
		this.parent = parent;
	}

	public List<TreeElementReportExamInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<TreeElementReportExamInfo> childList) {
		this.childList = childList;
	}

	/** 1 to 3 from the tree's root down. */
	public int SiteLevel;

	public int getSiteLevel() {
		return SiteLevel;
	}

	public void setSiteLevel(int siteLevel) {
		SiteLevel = siteLevel;
	}
}
