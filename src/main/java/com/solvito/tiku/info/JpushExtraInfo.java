/*
 * Extra fields of a push message; not Serializable.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.live.LivePlayInfo;

public class JpushExtraInfo {
	public int PushInfoId;
	public int PushType;
	public String PushId;
	public String Androidpath;
	public String LuckyUrl;
	/**
	 * Both nested objects are created when this object is built, so they start non-null until
	 * reassigned.
	 */
	public LivePlayInfo livePlayInfo = new LivePlayInfo();
	public MoKaoInfo mokaoInfo = new MoKaoInfo();
}
