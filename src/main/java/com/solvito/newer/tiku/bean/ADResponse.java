/*
 * Holds an ad result on top of Response: one list of AdInfo items and one list of the nested
 * NewAdInfo items, each exposed through plain getter and setter pairs. Response is extended here
 * without a type argument, so the ads travel in these two fields rather than in any generic
 * payload.
 */
package com.solvito.newer.tiku.bean;

import com.solvito.tiku.info.AdInfo;

import java.util.List;

public class ADResponse extends Response {
	/**
	 * Both lists stay null until their setter runs, so callers must check before iterating.
	 */
	private List<AdInfo> AdList;
	private List<NewAdInfo> NewVerAdList;

	public List<AdInfo> getAdList() {
		return AdList;
	}

	public void setAdList(List<AdInfo> adList) {
		AdList = adList;
	}

	public List<NewAdInfo> getNewVerAdList() {
		return NewVerAdList;
	}

	public void setNewVerAdList(List<NewAdInfo> newVerAdList) {
		NewVerAdList = newVerAdList;
	}

	public static class NewAdInfo {
		private int ADId;
		private String ADTitle;
		private String Url;
		private int ADType;
		private int HeadMasterId;
		private int CourseId;
		private int AdPicType;
		/**
		 * Kept as an int rather than a boolean, so values other than 0 and 1 can be stored.
		 */
		private int IsDel;

		public int getADId() {
			return ADId;
		}

		public void setADId(int ADId) {
			this.ADId = ADId;
		}

		public int getIsDel() {
			return IsDel;
		}

		public void setIsDel(int isDel) {
			IsDel = isDel;
		}

		public String getADTitle() {
			return ADTitle;
		}

		public void setADTitle(String ADTitle) {
			this.ADTitle = ADTitle;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public int getADType() {
			return ADType;
		}

		public void setADType(int ADType) {
			this.ADType = ADType;
		}

		public int getHeadMasterId() {
			return HeadMasterId;
		}

		public void setHeadMasterId(int headMasterId) {
			HeadMasterId = headMasterId;
		}

		public int getAdPicType() {
			return AdPicType;
		}

		public void setAdPicType(int adPicType) {
			AdPicType = adPicType;
		}

		public int getCourseId() {
			return CourseId;
		}

		public void setCourseId(int courseId) {
			CourseId = courseId;
		}
	}

}
