/*
 * An immutable pair of a video key and its saved position, both strings, matching the vid and len
 * columns of DataHelper's table.
 */
package com.solvito.tiku.db;

/** Where the user stopped a video: the video's id (or address) and the position, in ms, as text. */
public class VedioTime {
	private String vid;
	private String len;

	public VedioTime(String vid, String len) {
		this.vid = vid;
		this.len = len;
	}

	public String getVid() {
		return vid;
	}

	public String getLen() {
		return len;
	}
}
