/*
 * Holds chat messages in memory under the inherited read-write lock. Adding, clearing and the two
 * removals take the write lock, while getMsgList takes the read lock, trims an overgrown list
 * first and returns a copy.
 */
package com.solvito.tiku.live.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatManager extends AbstractChatManager {

	private List<AbsChatMessage> chatMsgList;

	public ChatManager() {
		chatMsgList = new ArrayList<AbsChatMessage>();
	}

	public void addMsg(AbsChatMessage msg) {
		mLock.writeLock().lock();
		try {
			chatMsgList.add(msg);
		} finally {
			mLock.writeLock().unlock();
		}
	}

	public List<AbsChatMessage> getMsgList() {
		List<AbsChatMessage> returnList = null;
		mLock.readLock().lock();
		try {
			// Past 200 messages, only the newest 100 stay: with 250, indices 150 to 249 are kept.
			if (chatMsgList.size() > 200) {
				chatMsgList = new ArrayList<AbsChatMessage>(chatMsgList.subList(chatMsgList.size() - 100,
						chatMsgList.size()));// 处理滞后的消息
			}
			// A copy, so later adds or removals leave the caller's list unchanged.
			returnList = new ArrayList<AbsChatMessage>(chatMsgList);
		} finally {
			mLock.readLock().unlock();
		}
		return returnList;
	}

	public void clearAll() {
		mLock.writeLock().lock();
		try {
			this.chatMsgList.clear();
		} finally {
			mLock.writeLock().unlock();
		}
	}
	public void clearByUserId(long userId) {
		mLock.writeLock().lock();
		try {
			ArrayList<Integer> currentIndexList = new ArrayList<Integer>();
			for (int i=0;i<chatMsgList.size();i++){
				if (userId==chatMsgList.get(i).getSendUserId()){
					currentIndexList.add(i);
				}
			}
			// 从后往前按下标删除，避免下标偏移
			for (int j=currentIndexList.size()-1;j>=0;j--){
				// The int cast selects remove(int index), not remove(Object), which would look for
				// an equal Integer.
				chatMsgList.remove((int) currentIndexList.get(j));
			}
		} finally {
			mLock.writeLock().unlock();
		}
	}
	
	public void removeByMsgId(String msgId) {
		mLock.writeLock().lock();
		try {
			for (int i = 0; i < chatMsgList.size(); i++) {
				if (msgId.equals(chatMsgList.get(i).getMsgId())) {
					chatMsgList.remove(i);
					break;
				}				
			}
		} finally {
			mLock.writeLock().unlock();
		}
	}
}
