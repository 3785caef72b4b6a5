/*
 * Created once when the class loads; getIns always returns that same instance.
 */
package com.solvito.tiku.live.chat;

/**
 * The room's public chat: one message list shared by the live and replay screens.
 */
public class PublicChatManager extends ChatManager {

	private static final PublicChatManager sIns = new PublicChatManager();

	public static PublicChatManager getIns() {
		return sIns;
	}
}
