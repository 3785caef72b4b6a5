/*
 * Holds one row of a download list, which is either a chapter folder or the single entry for all
 * files still downloading, as told apart by folderType, together with its file count, size,
 * progress, state and selection flag; it is Serializable so instances can be written with Java
 * serialization.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ChapterFolderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String chapterName;  //章节名称
	private int fileNume;   //下载文件数量
	private float fileLeng;  //下载文件大小
	/**
	 * progress and downLoadState are plain ints with no range checks, so any value a caller sets
	 * is kept.
	 */
	private int progress;
	private int downLoadState;
	private int subjectId;
	/**
	 * Defaults to false until setSelectState is called.
	 */
	private boolean selectState;  //该章节文件夹是否选中
	/**
	 * Stays 0, the chapter-folder case, until setFolderType changes it; other values are not
	 * rejected.
	 */
	private int folderType = 0;   // 0代表章节文件夹    1代表所有正在下载的文件

	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}

	public boolean isSelectState() {
		return selectState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public int getFileNume() {
		return fileNume;
	}
	public void setFileNume(int fileNume) {
		this.fileNume = fileNume;
	}
	public float getFileLeng() {
		return fileLeng;
	}
	public void setFileLeng(float fileLeng) {
		this.fileLeng = fileLeng;
	}

	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}

	public int getFolderType() {
		return folderType;
	}
}
