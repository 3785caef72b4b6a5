/*
 * Only supplies a lock; subclasses choose read or write mode per method.
 */
package com.solvito.tiku.live.chat;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the chat message holders: the SDK callbacks write from their own threads while the
 * list adapters read on the main thread, so every access goes through this lock.
 */
public abstract class AbstractChatManager {

	/**
	 * Final, so every subclass method locks the same object.
	 */
	protected final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
}
