/*
 * Carries one video comment for display: the commenter's name and head image URL, the commentData
 * text, the comment body, a star rating and a comment id.
 */
package com.solvito.tiku.info;

public class PlayCommentInfo {
	private String UserheadURL;
	private String Username;
	private String commentData;
	private String CommentContent;
	/**
	 * The rating starts at 5 and the id at 0, so an object filled without these two setters
	 * reports a full rating and id 0.
	 */
	private double star = 5;
	private int BCVideoCommentId = 0;
	public String getUserheadURL() {
		return UserheadURL;
	}
	public void setUserheadURL(String userheadURL) {
		UserheadURL = userheadURL;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getCommentData() {
		return commentData;
	}
	public void setCommentData(String commentData) {
		this.commentData = commentData;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public double getStar() {
		return star;
	}
	public void setStar(double star) {
		this.star = star;
	}
	public int getBCVideoCommentId() {
		return BCVideoCommentId;
	}
	public void setBCVideoCommentId(int bCVideoCommentId) {
		BCVideoCommentId = bCVideoCommentId;
	}

}
