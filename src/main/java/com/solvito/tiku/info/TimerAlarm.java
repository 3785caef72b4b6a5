package com.solvito.tiku.info;

import java.io.Serializable;

public class TimerAlarm implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Hour;
	public int Minute;
	public int Seconds;
	public boolean isAlarm;
	public boolean state;
}
