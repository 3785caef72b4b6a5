/*
 * Serializable paper summary whose private fields sit behind plain getters and setters that store
 * and return values unchanged. Counts and scores are ints, so an average or score with a fraction
 * cannot be held, while difficultyFactor is a string.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PaperInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int paperId;
	private int areaId;
	/**
	 * An int, so a value such as 72.5 cannot be stored; the setter accepts whatever int it is
	 * given.
	 */
	private int average;
	private int examDuration;
	private int examUserCount;
	/**
	 * finishCount and unFinishCount are set independently; nothing keeps their sum equal to
	 * examUserCount or any other total.
	 */
	private int finishCount;
	private int unFinishCount;
	/**
	 * isGenerate and isRecommend are int codes, not booleans, and are not range-checked.
	 */
	private int isGenerate;
	private int isRecommend;
	private int questionsCount;
	private int score;
	private String paperName;
	/**
	 * Kept as a String, so any numeric use needs parsing by the reader, and it is null until set.
	 */
	private String difficultyFactor;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public int getExamDuration() {
		return examDuration;
	}

	public void setExamDuration(int examDuration) {
		this.examDuration = examDuration;
	}

	public int getExamUserCount() {
		return examUserCount;
	}

	public void setExamUserCount(int examUserCount) {
		this.examUserCount = examUserCount;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public int getUnFinishCount() {
		return unFinishCount;
	}

	public void setUnFinishCount(int unFinishCount) {
		this.unFinishCount = unFinishCount;
	}

	public int getIsGenerate() {
		return isGenerate;
	}

	public void setIsGenerate(int isGenerate) {
		this.isGenerate = isGenerate;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public int getQuestionsCount() {
		return questionsCount;
	}

	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getDifficultyFactor() {
		return difficultyFactor;
	}

	public void setDifficultyFactor(String difficultyFactor) {
		this.difficultyFactor = difficultyFactor;
	}

}
