/*
 * Keeps one process-wide queue of outgoing room messages. Screens add messages with SendData, and
 * the socket sender thread removes them with takeData. The two helper builders create the log-in,
 * log-out and follow messages from the current account and course. A reconnect can clear what is
 * still queued.
 */
package com.solvito.tiku.socket;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.socketInfo.CommentInfo;
import com.solvito.tiku.socketInfo.FocusTeacherInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The live room's outgoing socket messages: a queue SocketManager's sending thread empties, one
 * message (sent as JSON) at a time.
 */
public class SocketDataManager {

	/**
	 * Created eagerly, so every caller shares the same queue.
	 */
	private static final SocketDataManager INSTANCE = new SocketDataManager();

	/**
	 * Unbounded, so offer always succeeds without blocking the caller.
	 */
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

	public static SocketDataManager getSocketDataInstance() {
		return INSTANCE;
	}

	/** Queues a message for the room's server. */
	public void SendData(Object data) {
		// Null is dropped: the queue would reject it, and takeData already uses null to mean that
		// nothing arrived.
		if (data != null) {
			queue.offer(data);
		}
	}

	/** Drops what is still queued (from an earlier connection). */
	public void clearSocetData() {
		queue.clear();
	}

	/** The next message to send, waiting up to the time given; null when none came. */
	Object takeData(long timeoutMillis) throws InterruptedException {
		// Package-private for the sender thread; the timeout lets that thread recheck its running
		// flag instead of waiting forever.
		return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/** A log-in or log-out (by comment type) of this user to a live or replay room. */
	public CommentInfo creatLoginComent(int comment, boolean isVodLive, int courseId) {
		CommentInfo info = new CommentInfo();
		info.Comment = comment;
		info.UserId = ExamApplication.getAccountInfo().userId;
		// The course id travels as text, for example 105 becomes "105".
		info.LiveId = String.valueOf(courseId);
		info.IsVodLive = isVodLive;
		return info;
	}

	/** The teacher's follower count after this user followed or unfollowed, for the room. */
	public FocusTeacherInfo createFocusTeacherInfo(int count) {
		FocusTeacherInfo info = new FocusTeacherInfo();
		info.Count = count;
		// Uses the course id held by the application, not a caller-supplied one.
		info.LiveId = ExamApplication.couserID;
		return info;
	}
}
