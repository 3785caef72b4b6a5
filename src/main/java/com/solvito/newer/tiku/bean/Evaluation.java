/*
 * A Serializable bean for one evaluation: user name, picture URL, content, creation date text and
 * star count. Each field has a plain getter and setter, with no checks and no conversion, so null
 * or any text passes through as given.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class Evaluation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String UserName;
	private String PicUrl;
	private String Content;
	private String CreateDate;
	/**
	 * A float, so fractional ratings such as 4.5 are kept.
	 */
	private float Stars;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public float getStars() {
		return Stars;
	}

	public void setStars(float stars) {
		Stars = stars;
	}

}
