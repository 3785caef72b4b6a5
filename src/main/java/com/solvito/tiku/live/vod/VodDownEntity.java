/*
 * Holds one replay download's id, title, status, percent, length and check mark. Equality and
 * hashing use only getDownloadId, so a fresh copy of the same download matches the old one.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * A replay download as the download service broadcasts it (a copy of the player SDK's entry).
 * Two entries are equal when they are the same download, so a list's check marks survive a
 * refresh.
 */
public class VodDownEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getDownloadId;
	public String getVodSubject;
	public int getnStatus;
	public int getnPercent;
	public long getnLength;
	public boolean bChecked;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VodDownEntity)) {
			return false;
		}
		String id = ((VodDownEntity) o).getDownloadId;
		// Two null ids count as equal; the other fields, the check mark included, are ignored.
		return getDownloadId == null ? id == null : getDownloadId.equals(id);
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so equal entries always hash alike.
		return getDownloadId == null ? 0 : getDownloadId.hashCode();
	}
}
