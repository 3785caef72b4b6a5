/*
 * Serializable holder of an index string, empty by default, and a course id.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class CurrentLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	public String index = "";
	public int courseid;
}
