/*
 * Plain data holder with a Comment code, a userId (a long here, unlike CommentInfo's int UserId)
 * and a LiveId.
 */
package com.solvito.tiku.socketInfo;

public class KitOutUserInfo {
	public int Comment;
	public long userId;
	public String LiveId;
}
