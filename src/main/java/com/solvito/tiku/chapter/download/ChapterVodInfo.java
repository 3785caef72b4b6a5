/*
 * A plain serializable record of one chapter section: its ids, order, state, teacher, video and
 * lecture addresses, sizes and duration, all in public fields.
 */
package com.solvito.tiku.chapter.download;

import java.io.Serializable;

public class ChapterVodInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int SectionId;
	public int OrderNum;
	public int State;
	public int SubjectId;
	public int SubjectParentId;
	public int VipTeacherId;
	public int LectureSize;
	public int VideoSize;
	public int VideoDuration;
	public String SectionName;
	public String TeacherName;
	public String VideoId;
	public String VideoUrl;
	public String LectureUrl;
	public String LecturePdfUrl;
	public String ModifiedDate;
}
