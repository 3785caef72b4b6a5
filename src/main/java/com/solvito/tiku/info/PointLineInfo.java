/*
 * A line segment from a start point to a stop point with an int flag; toString prints all five
 * fields.
 */
package com.solvito.tiku.info;

public class PointLineInfo {
	public float startX;
	public float startY;
	public float stopX;
	public float stopY;
	public int lineflag;

	@Override
	public String toString() {
		return "PointLineInfo [startX=" + startX + ", startY=" + startY + ", stopX=" + stopX
				+ ", stopY=" + stopY + ", lineflag=" + lineflag + "]";
	}
}
