/*
 * Logic-free Serializable holder; every field is public and starts at 0, 0.0 or null until a
 * caller sets it.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class SubscribeLiveInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int CourseID;
	public int SubjectId;
	public int SubjectParentId;
	public int TeacherId;
	public int BookingNum;
	public int IsBooking;
	public int IsBookingJoinRoom;
	public int IsShowBookingNum;
	public int LimitBookingNum;
	public int LimitNum;
	public int PlayState;
	public int RemainBookingNum;
	public int day;
	public int month;
	/**
	 * Start and end are held twice, as these longs and as the StartTime and EndTime strings;
	 * nothing here keeps them in step.
	 */
	public long dataStartTime;
	public long dataEndTime;
	public double CoursePrice;
	public String CourseIntro;
	public String CourseTitle;
	public String CourseUrl;
	public String ShortTitle;
	public String StartTime;
	public String EndTime;
	public String PlayTime;
	public String JoinPassword;
	public String RoomNumber;
	public String WebcastId;
	public String domain;
	public String SubjectName;
	public String TeacherIntro;
	public String TeacherName;
	public String TeacherUrl;
}
