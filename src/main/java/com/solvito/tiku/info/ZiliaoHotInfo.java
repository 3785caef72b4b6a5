/*
 * Serializable holder of a hot item: id, business type, detail id, hot count, level type, subject
 * ids and title.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ZiliaoHotInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Id;
	public int BusinessType;
	public int DetailId;
	public int HotCount;
	public int LevelType;
	public int SubjectId;
	public int SubjectLevelId;
	public int SubjectParentId;
	public String Title;
}
