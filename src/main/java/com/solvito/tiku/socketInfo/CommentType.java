/*
 * Int codes for live-room comments, numbered 1 (login) to 5 (KickOutUser), kept as plain constants
 * rather than an enum.
 */
package com.solvito.tiku.socketInfo;

public class CommentType {

	public static final int login = 1;
	public static final int loginOut = 2;
	public static final int Gag = 3;
	public static final int KickOutLiveRoom = 4;
	public static final int KickOutUser = 5;
}
