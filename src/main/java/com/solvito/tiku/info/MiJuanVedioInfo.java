/*
 * Serializable video entry: id, name, open time as text and a fractional CourseSize.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MiJuanVedioInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String VideoId;
	public String VideoName;
	public String OpenTime;
	public double CourseSize;
}
