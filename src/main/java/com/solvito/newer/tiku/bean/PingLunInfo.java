/*
 * Plain Serializable record of one reply: its own and related ids (content, type, original and
 * direct reply, direct user, subject), like, dislike and reply counts, author and direct-reply
 * names and pictures, and three boolean flags. All fields are public and mutable.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class PingLunInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public int UserId;
	public int ReviewReplyId;
	public int ReviewContentId;
	public int ReviewTypeId;
	public int OriReplyId;
	public int DirectReplyId;
	public int DirectUserId;
	public int SubjectParentId;
	public int SubjectLevelId;
	public int LickCount;
	public int DisLickCount;
	public int ReplyCount;
	public String UserName;
	public String UserPic;
	public String ReplyContent;
	public String CreateTime;
	public String DirectReplyUserName;
	public String DirectReplyUserPic;
	public boolean IsLike;
	public boolean HasRead;
	public boolean HasReadTemp;
}
