/*
 * Holds two chart points and gives the y of the straight line through them at any x, extending the
 * line beyond both points.
 */
package com.solvito.tiku.info;

/** The straight line through two points of the line chart. */
public class CGLine {

	private final CGPointInfo start;
	private final CGPointInfo end;

	public CGLine(CGPointInfo start, CGPointInfo end) {
		this.start = start;
		this.end = end;
	}

	/** The y of the line at x; the start's y when the line is vertical. */
	public float getKy(float kx) {
		// When the points share an x, the division below would be by zero, so the start's y is
		// returned instead.
		if (end.x == start.x) {
			return start.y;
		}
		// Linear interpolation: for start (0,10), end (4,30) and kx 2, the result is 10 + 2·20/4 =
		// 20.
		return start.y + (kx - start.x) * (end.y - start.y) / (end.x - start.x);
	}
}
