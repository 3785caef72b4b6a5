/*
 * Holds one question within a paper: ids and order in both the paper where it is shown and the
 * real source paper, material and title text, score, answer statistics, favourite and remark
 * flags, and optional video and audio data. The accessors store and return values unchanged,
 * except that getFormatContent and getRealPaperName return the stored text passed through
 * Utils.ToDBC. QuestionId and RealQuestionId start as "0" rather than null, and isAnswer is a
 * public field with no accessors.
 */
package com.solvito.tiku.info;

import com.solvito.tiku.util.Utils;

import java.io.Serializable;
import java.util.List;

public class PaperXiaoTiInfo implements Serializable {
	/**
	 * A fixed version id keeps Java serialization from deriving one from the class shape, so
	 * compatible field changes do not by themselves break reading stored instances.
	 */
	private static final long serialVersionUID = 1L;
	private int PaperId;    //试卷Id
	private int ExamPaperType;     //试卷类型 1 - 真题,2 - 模拟卷,3 - 阶段测试,4-考前冲刺,5 - 练习场
	private int OrderNumber;         //题在试卷的序号
	/**
	 * Defaults to the string "0", so a caller that reads it before it is set gets "0" rather than
	 * null.
	 */
	private String QuestionId="0";  //试题Id
	private int QuestionTypeId;   //试题类型Id
	private String QuestionDescription;   //原材料部分
	private String QuestionTitle;    // 题目部分
	private String QuestionScore;   //问题分数
	/**
	 * IsRandom, IsFavor, IsRemark, IsToll and IsAudio are ints, while IsDeDescription,
	 * IsAnswerCart and ErroAnalysis are booleans, so check each field's type before comparing it.
	 */
	private int IsRandom;
	//真实的数据
	private int RealPaperId;
	/**
	 * Kept apart from PaperId and QuestionId with its own default of "0"; RealPaperId starts at 0.
	 */
	private String RealQuestionId="0";


	private String ShortTitle;   //题的简短题目（隐藏问题部分，供实时推送取题目使用）
	private String FormatContent;   //富文本格式
	/**
	 * May stay null, because no empty list is created here.
	 */
	private List<String> FormatImages;  //图片uri地址
	private int IsFavor;  //是否被收藏

	/**
	 * The counts are stored as given; ErrorScore and DifficultyFactor are strings and are not
	 * computed from these counts here.
	 */
	private int AnswerErrorCount;     //错误（做错人数）次数
	private int AnswerCount;       //答题总次数(参与次数)
	private String DifficultyFactor;    //难度系数
	private String ErrorScore;  //答错率
	private int ContextQuestionId;       //原材料Id   为0为纯粹的题
	private boolean IsDeDescription;  // true- 代表有原材料部分  false-代表只有问题部分

	private String RealPaperName;
	private int RealOrderNumber;

	//解析部分使用  单小题收藏和评价
	private int IsRemark;
	/**
	 * Its accessors are isIsAnswerCart and setIsAnswerCart, and the doubled Is comes from the
	 * field name.
	 */
	private boolean IsAnswerCart;
	//视频解析部分添加的属性 判断是否 做过
	public boolean isAnswer = false;

	//交卷加的属性
	private String ExamSiteName;
	private boolean ErroAnalysis;

	//过关斩将
	private int IsToll;
	private String Vid;   // vid代表视频Id  不为空则表示此题为视频

	private int IsAudio;//代表是否为听力  (1代表是听力，有音频 ，0 代表不是听力)
	private String AudioUrl;// 音频地址
	/**
	 * AudioStart and AudioEnd are strings with no format check, and nothing here keeps the start
	 * before the end.
	 */
	private String AudioStart;//小题截取音频的开始时间
	private String AudioEnd;  //小题截取音频的结束时间

	public int getIsAudio() {
		return IsAudio;
	}
	public void setIsAudio(int isAudio) {
		IsAudio = isAudio;
	}
	public String getAudioEnd() {
		return AudioEnd;
	}
	public void setAudioEnd(String audioEnd) {
		AudioEnd = audioEnd;
	}
	public String getAudioStart() {
		return AudioStart;
	}
	public void setAudioStart(String audioStart) {
		AudioStart = audioStart;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public int getExamPaperType() {
		return ExamPaperType;
	}
	public void setExamPaperType(int examPaperType) {
		ExamPaperType = examPaperType;
	}
	public int getIsToll() {
		return IsToll;
	}
	public void setIsToll(int isToll) {
		IsToll = isToll;
	}
	public String getVid() {
		return Vid;
	}
	public void setVid(String vid) {
		Vid = vid;
	}
	public String getExamSiteName() {
		return ExamSiteName;
	}
	public void setExamSiteName(String examSiteName) {
		ExamSiteName = examSiteName;
	}
	public boolean isErroAnalysis() {
		return ErroAnalysis;
	}
	public void setErroAnalysis(boolean erroAnalysis) {
		ErroAnalysis = erroAnalysis;
	}
	/**
	 * Boolean fields whose names already begin with Is get accessors named isIs..., so search for
	 * that form when looking for their callers.
	 */
	public boolean isIsAnswerCart() {
		return IsAnswerCart;
	}
	public void setIsAnswerCart(boolean isAnswerCart) {
		IsAnswerCart = isAnswerCart;
	}
	public boolean isIsDeDescription() {
		return IsDeDescription;
	}
	public void setIsDeDescription(boolean isDeDescription) {
		IsDeDescription = isDeDescription;
	}
	public String getQuestionDescription() {
		return QuestionDescription;
	}
	public void setQuestionDescription(String questionDescription) {
		QuestionDescription = questionDescription;
	}
	public String getQuestionTitle() {
		return QuestionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}
	public int getAnswerCount() {
		return AnswerCount;
	}
	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}
	public int getAnswerErrorCount() {
		return AnswerErrorCount;
	}
	public void setAnswerErrorCount(int answerErrorCount) {
		AnswerErrorCount = answerErrorCount;
	}
	public int getContextQuestionId() {
		return ContextQuestionId;
	}
	public void setContextQuestionId(int contextQuestionId) {
		ContextQuestionId = contextQuestionId;
	}
	public String getDifficultyFactor() {
		return DifficultyFactor;
	}
	public void setDifficultyFactor(String difficultyFactor) {
		DifficultyFactor = difficultyFactor;
	}
	public String getErrorScore() {
		return ErrorScore;
	}
	public void setErrorScore(String errorScore) {
		ErrorScore = errorScore;
	}
	/**
	 * The stored text is passed through Utils.ToDBC on every read rather than once when it is set,
	 * so the raw value given to setFormatContent is never returned directly.
	 */
	public String getFormatContent() {
		return Utils.ToDBC(FormatContent);
	}
	public void setFormatContent(String formatContent) {
		FormatContent = formatContent;
	}
	/**
	 * Returns the same list object that was set, or null if none was set.
	 */
	public List<String> getFormatImages() {
		return FormatImages;
	}
	public void setFormatImages(List<String> formatImages) {
		FormatImages = formatImages;
	}
	public int getIsFavor() {
		return IsFavor;
	}
	public void setIsFavor(int isFavor) {
		IsFavor = isFavor;
	}
	public int getIsRandom() {
		return IsRandom;
	}
	public void setIsRandom(int isRandom) {
		IsRandom = isRandom;
	}
	public int getIsRemark() {
		return IsRemark;
	}
	public void setIsRemark(int isRemark) {
		IsRemark = isRemark;
	}
	public int getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}
	public int getPaperId() {
		return PaperId;
	}
	public void setPaperId(int paperId) {
		PaperId = paperId;
	}
	public String getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(String questionId) {
		QuestionId = questionId;
	}
	public String getQuestionScore() {
		return QuestionScore;
	}
	public void setQuestionScore(String questionScore) {
		QuestionScore = questionScore;
	}
	public int getQuestionTypeId() {
		return QuestionTypeId;
	}
	public void setQuestionTypeId(int questionTypeId) {
		QuestionTypeId = questionTypeId;
	}
	public int getRealOrderNumber() {
		return RealOrderNumber;
	}
	public void setRealOrderNumber(int realOrderNumber) {
		RealOrderNumber = realOrderNumber;
	}
	public int getRealPaperId() {
		return RealPaperId;
	}
	public void setRealPaperId(int realPaperId) {
		RealPaperId = realPaperId;
	}
	/**
	 * Applies the same read-time Utils.ToDBC conversion as getFormatContent, so the stored value
	 * stays as it was set.
	 */
	public String getRealPaperName() {
		return Utils.ToDBC(RealPaperName);
	}
	public void setRealPaperName(String realPaperName) {
		RealPaperName = realPaperName;
	}
	public String getRealQuestionId() {
		return RealQuestionId;
	}
	public void setRealQuestionId(String realQuestionId) {
		RealQuestionId = realQuestionId;
	}
	public String getShortTitle() {
		return ShortTitle;
	}
	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}


}
