/*
 * Serializable question record with its id, type and title. It carries analysis text and video id,
 * answer statistics, title and analysis image lists, the correct answers and its DaKaOptionInfo
 * options. The isDone and isFocus flags are kept per item.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DaKaQuestionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int QuestionId;
	public int QuestionType;
	public int StatisticTotalCount;
	public String QuestionTitle;
	public String AnalysisContentFormat;
	public String AnalysisVideoId;
	public String StatisticErrorItem;
	public double StatisticRightRatio;
	public List<String> TitleFormatImages;
	public List<String> AnalysisFormatImages;
	public ArrayList<String> QuestionAnswer;
	public List<DaKaOptionInfo> QuestionOptions;
	public boolean isDone;
	public boolean isFocus;
}
