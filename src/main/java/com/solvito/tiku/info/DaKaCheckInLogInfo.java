/*
 * Serializable record of one check-in log entry: counts, practice seconds, right rate, check-in
 * time, pictures and message, plus the posting user as a nested DaKaCheckInLogUserInfo.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaCheckInLogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int UserId;
	public int LikeCount;
	public int PictureCount;
	public int PracticeSeconds;
	public int TotalQuestionNum;
	public int SignType;
	public int ThemeId;
	public boolean IsLike;
	public double RightRate;
	public String CheckInTime;
	public String LogPictures;
	public String Message;
	public String SignDateStatus;
	public String SubjectName;
	/**
	 * The nested user is Serializable too, so the whole entry serializes together.
	 */
	public DaKaCheckInLogUserInfo User;
}
