/*
 * Serializable alarm time (hour, minute, second) with two flags, compared and hashed on all five
 * fields.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class TimerAlarm implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Hour;
	public int Minute;
	public int Seconds;
	public boolean isAlarm;
	public boolean state;

	/** AlarmReceiver finds the alarm of this second in the lists by these fields. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TimerAlarm)) {
			return false;
		}
		TimerAlarm other = (TimerAlarm) o;
		return Hour == other.Hour && Minute == other.Minute && Seconds == other.Seconds
				&& isAlarm == other.isAlarm && state == other.state;
	}

	@Override
	public int hashCode() {
		// Packs the fields so equal alarms hash equally: the second of the day times 4, plus two
		// flag bits; e.g. 7:30:15 with isAlarm true and state false gives 27015 * 4 + 2 = 108062.
		return ((Hour * 60 + Minute) * 60 + Seconds) * 4 + (isAlarm ? 2 : 0) + (state ? 1 : 0);
	}
}
