/*
 * Serializable prize result, with all fields behind plain getters and setters that store and
 * return values unchanged. It holds item, prize and subject ids, prize days and type, and names
 * and titles. Success and fault title and message pairs sit alongside a nested MyLiveInfo.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.live.vod.MyLiveInfo;
import java.io.Serializable;

public class PraisePayInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int itemId;
	/**
	 * prizeDays and prizeType are plain ints with no range check; 0 is the default before any set.
	 */
	private int prizeDays;
	private int prizeId;
	private int prizeType;
	private int subjectId;
	/**
	 * The success and fault pairs are separate fields; this class does not choose between them, so
	 * a reader decides which pair to show.
	 */
	private String faultMsg;
	private String faultTitle;
	private String prizeName;
	private String prizeTitle;
	private String subjectName;
	private String successMsg;
	private String successTitle;
	/**
	 * Null until set. Serializing this object also serializes it, which requires MyLiveInfo to be
	 * Serializable whenever the field is non-null.
	 */
	private MyLiveInfo myLiveInfo;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getPrizeDays() {
		return prizeDays;
	}

	public void setPrizeDays(int prizeDays) {
		this.prizeDays = prizeDays;
	}

	public int getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getFaultMsg() {
		return faultMsg;
	}

	public void setFaultMsg(String faultMsg) {
		this.faultMsg = faultMsg;
	}

	public String getFaultTitle() {
		return faultTitle;
	}

	public void setFaultTitle(String faultTitle) {
		this.faultTitle = faultTitle;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getPrizeTitle() {
		return prizeTitle;
	}

	public void setPrizeTitle(String prizeTitle) {
		this.prizeTitle = prizeTitle;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSuccessMsg() {
		return successMsg;
	}

	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	public String getSuccessTitle() {
		return successTitle;
	}

	public void setSuccessTitle(String successTitle) {
		this.successTitle = successTitle;
	}

	/**
	 * Returns the stored reference, not a copy, so changes made to it show in this object.
	 */
	public MyLiveInfo getMyLiveInfo() {
		return myLiveInfo;
	}

	public void setMyLiveInfo(MyLiveInfo myLiveInfo) {
		this.myLiveInfo = myLiveInfo;
	}

}
