/*
 * Plain mutable message holder shared by public and private chat; subclasses add only what their
 * kind needs.
 */
package com.solvito.tiku.live.chat;

/**
 * One chat line of the live room, public or private.
 */
public abstract class AbsChatMessage {

	/**
	 * text, rich and sendUserName start as empty strings, so they stay non-null unless a caller
	 * sets null. msgId starts null and the numbers start at 0.
	 */
	private String text = "";
	private String rich = "";
	private String sendUserName = "";
	/**
	 * Ids are long so they match the long keys PrivateChatManager stores chats under.
	 */
	private long sendUserId;
	private long time;
	private int role;
	private String msgId;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getRich() {
		return rich;
	}

	public void setRich(String rich) {
		this.rich = rich;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public long getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
