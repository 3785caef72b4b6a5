/*
 * Plain holder of total and user course durations, raw as longs and formatted as strings.
 */
package com.solvito.tiku.json;

public class CourseProgress {
	public long TotalCourseDuration;
	public long UserTotalCourseDuration;
	public String TotalCourseDurationFormat;
	public String UserTotalCourseDurationFormat;
}
