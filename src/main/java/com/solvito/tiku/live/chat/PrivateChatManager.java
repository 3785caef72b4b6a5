/*
 * A process-wide instance maps a user id to that user's ChatManager, creating it on the first
 * message.
 */
package com.solvito.tiku.live.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Private chats, one message list per other user: messages received are kept under the sender's
 * id, messages sent under the receiver's id.
 */
public class PrivateChatManager extends AbstractChatManager {

	private static final PrivateChatManager sIns = new PrivateChatManager();

	private final Map<Long, ChatManager> mChats = new HashMap<Long, ChatManager>();

	public static PrivateChatManager getIns() {
		return sIns;
	}

	public void addMsg(long userId, AbsChatMessage msg) {
		ChatManager chat;
		// The write lock covers only the lookup and creation, so two first messages for one user
		// still share one ChatManager. The add itself runs after unlocking.
		mLock.writeLock().lock();
		try {
			chat = mChats.get(userId);
			if (chat == null) {
				chat = new ChatManager();
				mChats.put(userId, chat);
			}
		} finally {
			mLock.writeLock().unlock();
		}
		chat.addMsg(msg);
	}

	public List<AbsChatMessage> getMsgListByUserId(long userId) {
		ChatManager chat;
		mLock.readLock().lock();
		try {
			chat = mChats.get(userId);
		} finally {
			mLock.readLock().unlock();
		}
		// An unknown user gets a new empty list, never null.
		return chat == null ? new ArrayList<AbsChatMessage>() : chat.getMsgList();
	}
}
