/*
 * Represents one node of an expandable chapter tree, adding to SpecialExamLevelInfo links to its
 * parent and children, expansion and last-sibling state, a level and list position, plus
 * per-chapter video, lecture, purchase and lock data. The tree shape lives only in parent and
 * childList, which callers set; nothing here keeps the two sides, or isHasChild, in agreement.
 * Because the class is Serializable, serializing one node also writes the nodes reachable through
 * parent and childList.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeElementInfo extends SpecialExamLevelInfo implements Serializable{
	/**
	 * Fixed so that serialized nodes stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
    
	private TreeElementInfo parent;//父节点
	private boolean isHasChild;//是否有子节点
	private boolean isExpanded;//是否展开
	private List<TreeElementInfo> childList;//子节点
	private int chapterSiteId;//siteId
	private int chapterExamSiteId;//examSiteId
	/**
	 * Both raw lists are created eagerly and only ever appended to, so their getters never return
	 * null; the getters hand out these live lists, so changes by callers alter the node.
	 */
	private List chapterSiteName = new ArrayList();
	private List examSiteNameArr = new ArrayList();
	
	private int isBuyChapter  = 0;
	/**
	 * chapterBuyId starts at -1 rather than 0 until setChapterBuyId is called.
	 */
	private int chapterBuyId = -1;
	private int IsLockVideo;
	private int IsLockLecture;
	
	private boolean IsCurrent;
	private boolean isSprintFirst;
	private boolean isSprint;
	
	private String learncount;
	
	private int IsUpload;
	
	
	private int RealCoursePrice;
	
	private float chapterSize;
	
	
	public int getIsUpload() {
		return IsUpload;
	}
	public void setIsUpload(int isUpload) {
		IsUpload = isUpload;
	}
	public String getLearncount() {
		return learncount;
	}
	public void setLearncount(String learncount) {
		this.learncount = learncount;
	}
	public float getChapterSize() {
		return chapterSize;
	}
	public void setChapterSize(float chapterSize) {
		this.chapterSize = chapterSize;
	}
	public int getLevel() {
		return level;
	}
	public int SiteLevel;//0-2级信息  1-4.5标题
	

	
	
	/**
	 * Distinct from SiteLevel; each has its own accessors.
	 */
	private int level;
	private int position;
	private int ChapterCourseId;
	private String VideoId;
	private String LectureURL;
	private String LecturePdfUrl;
	private int LectureId;
	private boolean isLastSibling;//是否是每级的最后一个子节点
	private int isGuide;
	public int getIsGuide() {
		return isGuide;
	}
	public void setIsGuide(int isGuide) {
		this.isGuide = isGuide;
	}
	public int getChapterCourseId() {
		return ChapterCourseId;
	}
	public void setChapterCourseId(int chapterCourseId) {
		ChapterCourseId = chapterCourseId;
	}
	

	public String getVideoId() {
		return VideoId;
	}

	public void setVideoId(String videoId) {
		VideoId = videoId;
	}
	
	public String getLectureURL() {
		return LectureURL;
	}

	public void setLectureURL(String lectureURL) {
		LectureURL = lectureURL;
	}
	

	public String getLecturePdfUrl() {
		return LecturePdfUrl;
	}

	public void setLecturePdfUrl(String lecturePdfUrl) {
		LecturePdfUrl = lecturePdfUrl;
	}


	public int getLectureId() {
		return LectureId;
	}

	public void setLectureId(int lectureId) {
		LectureId = lectureId;
	}

	public int getChapterSiteId() {
		return chapterSiteId;
	}

	public void setChapterSiteId(int chapterSiteId) {
		this.chapterSiteId = chapterSiteId;
	}

	public int getChapterExamSiteId() {
		return chapterExamSiteId;
	}
	public void setChapterExamSiteId(int chapterExamSiteId) {
		this.chapterExamSiteId = chapterExamSiteId;
	}
	
	public List<String> getChapterSiteName() {
		return chapterSiteName;
	}
	/**
	 * Appends to the existing list instead of replacing it, so calling it twice with [a] leaves
	 * [a, a]; a null argument makes addAll throw NullPointerException.
	 */
	public void setChapterSiteName(List<String> chapterSiteName) {
		this.chapterSiteName.addAll(chapterSiteName);
	}
	
	public List<String> getExamSiteNameArr() {
		return examSiteNameArr;
	}
	/**
	 * Appends the same way as setChapterSiteName, so earlier names stay in the list.
	 */
	public void setExamSiteNameArr(List<String> examSiteNameArr) {
		this.examSiteNameArr.addAll(examSiteNameArr);
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public TreeElementInfo getParent() {
		return parent;
	}
	/**
	 * Only this link is set; the parent's childList is not updated.
	 */
	public void setParent(TreeElementInfo parent) {
		this.parent = parent;
	}
	public boolean isHasChild() {
		return isHasChild;
	}
	public void setHasChild(boolean isHasChild) {
		// Set independently of childList, so a node may report children while childList is null or
		// empty, or the reverse.
		this.isHasChild = isHasChild;
	}
	public boolean isExpanded() {
		return isExpanded;
	}
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	public List<TreeElementInfo> getChildList() {
		return childList;
	}
	/**
	 * Stores the caller's list itself, so later edits to that list change this node's children,
	 * and null is kept as given.
	 */
	public void setChildList(List<TreeElementInfo> childList) {
		this.childList = childList;
	}
	public boolean isLastSibling() {
		return isLastSibling;
	}
	public void setLastSibling(boolean isLastSibling) {
		this.isLastSibling = isLastSibling;
	}
	
	public void setIsBuyChapter(int isBuyChapter) {
		this.isBuyChapter = isBuyChapter;
	}
	public int getIsBuyChapter() {
		return isBuyChapter;
	}
	public void setChapterBuyId(int chapterBuyId) {
		this.chapterBuyId= chapterBuyId;
	}
	public int getChapterBuyId() {
		return chapterBuyId;
	}
	public void setIsLockVideo(int isLockVideo) {
		this.IsLockVideo = isLockVideo;
	}
	public int getIsLockVideo() {
		return IsLockVideo;
	}
	public void setIsLockLecture(int isLockLecture) {
		this.IsLockLecture = isLockLecture;
	}
	public int getIsLockLecture() {
		return IsLockLecture;
	}
	public void setIsCurrent(boolean isCurrent) {
		this.IsCurrent = isCurrent;
	}
	public boolean getIsCurrent() {
		return IsCurrent;
	}
	
	public int getRealCoursePrice() {
		return RealCoursePrice;
	}

	public void setRealCoursePrice(int realCoursePrice) {
		RealCoursePrice = realCoursePrice;
	}

	public boolean isSprintFirst() {
		return isSprintFirst;
	}

	public void setSprintFirst(boolean isSprintFirst) {
		this.isSprintFirst = isSprintFirst;
	}

	public boolean isSprint() {
		return isSprint;
	}

	public void setSprint(boolean isSprint) {
		this.isSprint = isSprint;
	}

	/**
	 * Overrides the superclass accessors so they read and write this class's public SiteLevel
	 * field.
	 */
	@Override
	public int getSiteLevel() {
		return SiteLevel;
	}

	@Override
	public void setSiteLevel(int siteLevel) {
		SiteLevel = siteLevel;
	}
	
	
	
	
	
	
}
