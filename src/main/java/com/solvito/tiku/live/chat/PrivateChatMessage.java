/*
 * Only adds receiveUserId to the base message; it starts at 0 until set.
 */
package com.solvito.tiku.live.chat;

/**
 * A line of a private chat between this user and one other user.
 */
public class PrivateChatMessage extends AbsChatMessage {

	private long receiveUserId;

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
}
