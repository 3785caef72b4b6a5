/*
 * A mutable pair of float coordinates; CGLine uses two of these as its end points.
 */
package com.solvito.tiku.info;

public class CGPointInfo {
	public float x;
	public float y;

	public CGPointInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
