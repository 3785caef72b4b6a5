/*
 * The private tree fields change only through the getters and setters below, which store and
 * return values as given, with no checks.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the error, favourite or note tree (chapter, section, exam site). The public fields
 * carry the server's key names; the rest is the tree state the adapters keep.
 */
public class NoteTreeElementInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ExamSiteId;
	public int SiteLevel;
	public int BuyState;
	public int IsFree;
	public int ErrorCount;
	public int UserTotalQuestions;
	public String ExamSiteName;
	/**
	 * Depth as set by the caller; nothing checks it against SiteLevel.
	 */
	private int level;
	private int position;
	private boolean expanded;
	/**
	 * hasChild is its own flag and is never derived from childList, so the two can disagree unless
	 * the caller sets both.
	 */
	private boolean hasChild;
	/**
	 * Null until setChildList is called, so callers must check it before walking children.
	 */
	private List<NoteTreeElementInfo> childList;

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

	/**
	 * Returns the stored list itself, so changes made through it show in this node.
	 */
	public List<NoteTreeElementInfo> getChildList() {
		return childList;
	}

	public void setChildList(List<NoteTreeElementInfo> childList) {
		this.childList = childList;
	}

}
