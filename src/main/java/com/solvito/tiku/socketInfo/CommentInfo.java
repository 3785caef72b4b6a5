/*
 * Plain public fields with no behaviour: a Comment code, the UserId it concerns, the room's LiveId
 * and an IsVodLive flag.
 */
package com.solvito.tiku.socketInfo;

public class CommentInfo {
	public int Comment;
	public int UserId;
	public String LiveId;
	public boolean IsVodLive;
}
