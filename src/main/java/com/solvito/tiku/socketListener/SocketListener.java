/*
 * Callback contract between the live room's socket and its screen: the socket calls these methods
 * as events arrive, and the socketInfo holders are the payloads. Connection events come first: a
 * successful connection lets the room log in, and a lost one asks for a rebuild. Each of the other
 * calls carries one pushed message, either as a holder or as no data at all.
 */
package com.solvito.tiku.socketListener;

import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;

/**
 * What the live room's socket reports (on its reading thread): the connection made or lost, and
 * each message the room's server pushes.
 */
public interface SocketListener {

	/** The connection is up: the room can log in. */
	void soketCreatSuccessCallBack();

	/** The connection broke: the room should rebuild it. */
	void sokcetReConnet();

	/**
	 * Called for each gift sent in the room, with the sender, the gift and the count in a
	 * GiftInfo.
	 */
	void socketGitfCallback(GiftInfo giftInfo);

	/**
	 * Passes a Label/Count pair, where the count arrives as text.
	 */
	void socketTeacherGift(TeacherGiftInfo teacherGiftInfo);

	/**
	 * Passes the Count for the room named by LiveId.
	 */
	void socketFocusTeacher(FocusTeacherInfo focusTeacherInfo);

	/** The server's answer to a request this user sent (e.g. a kick). */
	void socketRespose(ResposeInfo resposeInfo);

	/** This account was closed by a manager. */
	void socketKickOut();

	/** Whether this user manages the room (1) or not (0). */
	void socketIsManger(int isManager);

	/** This user was put out of the live room. */
	void socketKickOutLiveRoom();

	/** This user may not chat. */
	void socketGag();
}
