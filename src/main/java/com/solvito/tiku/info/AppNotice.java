/*
 * A Serializable holder of one notice: read flag, subject ids, type, related ask and reply ids,
 * and texts. CreateTime is kept as text.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class AppNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ID;
	public int IsRead;
	public int SubjectId;
	public int SubjectParentId;
	public int type;
	public int AskId;
	public int ReplyId;
	public String CreateTime;
	public String Message;
	public String MsgName;
	public String NickName;
	public String WapUrl;
}
