/*
 * Holds one downloadable chapter item (video id, handout id and URL, course and subject ids, size,
 * progress and status) so it can be passed between Android components as a Parcelable or through
 * Java serialization. Its status values reuse DownloaderHandout's codes, and getStatusInfo turns
 * them into display labels. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order, because a Parcel is read back by position. The chapter and exam-site name lists belong to
 * the object and are filled by appending to them, not by swapping in the caller's list.
 */
package com.solvito.tiku.chapter.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo implements Parcelable, Serializable {

	/**
	 * A fixed serialization version, so serialized instances are accepted without relying on a
	 * compiler-generated id; incompatible field changes are not caught by it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Aliases of DownloaderHandout's codes (100, 200, 300, 400), so status values from the
	 * downloader can be stored and compared here directly; FAILED (500) has no alias.
	 */
	public static final int WAIT = DownloaderHandout.WAIT; // 等待中
	public static final int DOWNLOAD = DownloaderHandout.DOWNLOAD; // 下载中
	public static final int PAUSE = DownloaderHandout.PAUSE; // 已暂停
	public static final int COMPLETE = DownloaderHandout.FINISH; // 已下载

	/**
	 * Not written to the Parcel, so a parceled copy comes back with id 0; the same holds for
	 * selectState, itemPosition and hasLecture, which come back as false, 0 and -1.
	 */
	private int id; // 数据库主键
	private String videoId; // 实例ID，用于识别视频
	private int progress; // 当前进度
	private String progressText; // 当前进度描述文本
	private int status; // 下载状态
	private boolean selectState = false; // 选中状态
	private String name; // 视频名称
	private int siteId; // 站点编码
	private int chapterCourseId;// 课程id
	private int handoutId;// 讲义id
	private float chapterSize;// 视频大小
	private String handoutURL;// 讲义下载链接
	private String pdfUrl;// 讲义单获取取pdf地址链接
	private int itemPosition;// 当前数据的坐标位置
	private int parentSiteId;// 科目ID
	private int subjectId;// 大科目ID
	private int chapterSiteId = 0;// 章节ID
	private int examSiteId = 0;// 考点ID
	/**
	 * Created here so that, for constructed instances, the getters return an empty list instead of
	 * null before any setter runs.
	 */
	private List<String> chapterSiteName = new ArrayList<String>();// 章节名称
	private List<String> examSiteNameArr = new ArrayList<String>();// 考点名称
	private int isBuyChapter = 0; // 是否购买0代表没购买，1代表购买
	private int chapterBuyId = 0;// buyId
	private long createTime; // 录入时间
	/**
	 * Public and defaulting to an empty string, so callers may read it directly; getTeacherName
	 * returns the same field.
	 */
	public String TeacherName = "";// 教师名称
	public int hasLecture = -1;// -1默认，0无，1有
	private String CourseName;//套餐名称
	private int WebcastCourseId;//多课程套餐id
	private int IsLockVideo;//视频是否上锁
	private int IsLockLecture;//讲义是否封锁
	private int applicationSubjectId;//application subjectId


	public void setApplicationSubjectId(int applicationSubjectId){this.applicationSubjectId = applicationSubjectId;}
	public int getApplicationSubjectId(){return applicationSubjectId;}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public int getWebcastCourseId() {
		return WebcastCourseId;
	}
	public void setWebcastCourseId(int webcastCourseId) {
		WebcastCourseId = webcastCourseId;
	}

	public void setIsLockVideo(int IsLockVideo)
	{
		this.IsLockVideo = IsLockVideo;
	}

	public int getIsLockVideo()
	{
		return this.IsLockVideo;
	}

	public void setIsLockLecture(int IsLockLecture)
	{
		this.IsLockLecture = IsLockLecture;
	}

	public int getIsLockLecture()
	{
		return this.IsLockLecture;
	}

	public int getParentSiteId() {
		return parentSiteId;
	}

	public void setParentSiteId(int parentSiteId) {
		this.parentSiteId = parentSiteId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Used by CREATOR, which fills every parceled field through the setters; fields left unset
	 * keep their defaults, e.g. status 0, which getStatusInfo reports as the failure label.
	 */
	public DownloadInfo() {
	}

	/**
	 * Builds an item from catalogue data only; progress, status and chapterSize stay 0 until set.
	 */
	public DownloadInfo(String videoId, int chapterCourseId, int handoutId,
			String handoutURL, String name, int siteId, int parentSiteId,
			int subjectId) {
		this.videoId = videoId;
		this.chapterCourseId = chapterCourseId;
		this.handoutId = handoutId;
		this.handoutURL = handoutURL;
		this.name = name;
		this.siteId = siteId;
		this.parentSiteId = parentSiteId;
		this.subjectId = subjectId;
	}

	/**
	 * Same as the previous overload, plus the size in chapterSize.
	 */
	public DownloadInfo(String videoId, int chapterCourseId, int handoutId,
			String handoutURL, String name, int siteId, int parentSiteId,
			int subjectId, float chapterSize) {
		this.videoId = videoId;
		this.chapterCourseId = chapterCourseId;
		this.handoutId = handoutId;
		this.handoutURL = handoutURL;
		this.name = name;
		this.siteId = siteId;
		this.parentSiteId = parentSiteId;
		this.subjectId = subjectId;
		this.chapterSize = chapterSize;
	}

	// 带下载状态的构造
	public DownloadInfo(String videoId, int progress, String progressText,
			int status, String name, int chapterCourseId, int handoutId,
			String handoutURL, int siteId, float chapterSize,
			int parentSiteId, int subjectId, long createTime) {
		// This overload leaves CourseName, WebcastCourseId, applicationSubjectId and both lock
		// flags at their defaults; the next overload adds the first three.
		this.videoId = videoId;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
		this.name = name;
		this.chapterCourseId = chapterCourseId;
		this.handoutId = handoutId;
		this.handoutURL = handoutURL;
		this.siteId = siteId;
		this.chapterSize = chapterSize;
		this.parentSiteId = parentSiteId;
		this.subjectId = subjectId;
	}


	/**
	 * Superset of the previous overload; IsLockVideo and IsLockLecture still stay 0 and need their
	 * setters.
	 */
	public DownloadInfo(String videoId, int progress, String progressText,
						int status, String name, int chapterCourseId, int handoutId,
						String handoutURL, int siteId, float chapterSize,
						int parentSiteId, int subjectId, long createTime,String CourseName,
						int WebcastCourseId,int applicationSubjectId) {
		this.videoId = videoId;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
		this.name = name;
		this.chapterCourseId = chapterCourseId;
		this.handoutId = handoutId;
		this.handoutURL = handoutURL;
		this.siteId = siteId;
		this.chapterSize = chapterSize;
		this.parentSiteId = parentSiteId;
		this.subjectId = subjectId;
		this.CourseName = CourseName;
		this.WebcastCourseId = WebcastCourseId;
		this.applicationSubjectId = applicationSubjectId;
	}

	public float getChapterSize() {
		return chapterSize;
	}

	public void setChapterSize(float chapterSize) {
		this.chapterSize = chapterSize;
	}

	/**
	 * Returns the id as text, e.g. 12 becomes "12", the String form that DownloaderHandout and its
	 * listener pass around; getIntHandoutId gives the number.
	 */
	public String getHandoutId() {
		return "" + handoutId;
	}

	public int getIntHandoutId() {
		return handoutId;
	}

	public void setHandoutId(int handoutId) {
		this.handoutId = handoutId;
	}

	public String getHandoutURL() {
		return handoutURL;
	}

	public void setHandoutURL(String handoutURL) {
		this.handoutURL = handoutURL;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public int getId() {
		return id;
	}

	public int getChapterCourseId() {
		return chapterCourseId;
	}

	public void setChapterCourseId(int courseId) {
		this.chapterCourseId = courseId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProgressText() {
		// A missing text is replaced by a zero placeholder and stored, so later calls and
		// parceling see the placeholder instead of null.
		if (this.progressText == null) {
			this.progressText = "0M / 0M";
		}
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	/**
	 * Maps status to the user-facing label: 100 gives 等待中, 200 gives 下载中, 300 gives 已暂停 and 400
	 * gives 已下载.
	 */
	public String getStatusInfo() {
		String statusStr;
		switch (status) {
		case DownloaderHandout.WAIT:
			statusStr = "等待中";
			break;
		case DownloaderHandout.DOWNLOAD:
			statusStr = "下载中";
			break;
		case DownloaderHandout.PAUSE:
			statusStr = "已暂停";
			break;
		case DownloaderHandout.FINISH:
			statusStr = "已下载";
			break;
		// Every other value lands here, including FAILED (500), the downloader's cancel code (600)
		// and the initial 0 of a fresh instance.
		default:
			statusStr = "下载失败";
			break;
		}
		return statusStr;
	}

	public boolean isSelectState() {
		return selectState;
	}

	public void setSelectState(boolean selectState) {
		this.selectState = selectState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChapterSiteId(int chapterSiteId) {
		this.chapterSiteId = chapterSiteId;
	}

	public int getChapterSiteId() {
		return chapterSiteId;
	}

	public int getExamSiteId() {
		return examSiteId;
	}

	public void setExamSiteId(int examSiteId) {
		this.examSiteId = examSiteId;
	}

	/**
	 * Returns the internal list itself, so any change the caller makes alters this object.
	 */
	public List<String> getChapterSiteName() {
		return chapterSiteName;
	}

	/**
	 * Appends to the existing list instead of replacing it: setting ["A"] and then ["B"] leaves
	 * ["A", "B"]; a null argument makes addAll throw NullPointerException.
	 */
	public void setChapterSiteName(List<String> chapterSiteName) {
		this.chapterSiteName.addAll(chapterSiteName);
	}

	public List<String> getExamSiteNameArr() {
		return examSiteNameArr;
	}

	public void setExamSiteNameArr(List<String> examSiteNameArr) {
		this.examSiteNameArr.addAll(examSiteNameArr);
	}

	public void setIsBuyChapter(int isBuyChapter) {
		this.isBuyChapter = isBuyChapter;
	}

	public int getIsBuyChapter() {
		return isBuyChapter;
	}

	public void setChapterBuyId(int chapterBuyId) {
		this.chapterBuyId = chapterBuyId;
	}

	public int getChapterBuyId() {
		return chapterBuyId;
	}

	/**
	 * Zero because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		this.TeacherName = teacherName;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(videoId);
		parcel.writeInt(progress);
		parcel.writeString(progressText);
		parcel.writeInt(status);
		parcel.writeInt(siteId);
		parcel.writeString(name);
		parcel.writeInt(chapterCourseId);
		parcel.writeInt(handoutId);
		parcel.writeFloat(chapterSize);
		parcel.writeString(handoutURL);
		parcel.writeString(pdfUrl);
		parcel.writeInt(parentSiteId);
		parcel.writeInt(subjectId);
		parcel.writeLong(createTime);
		parcel.writeInt(chapterSiteId);
		parcel.writeInt(examSiteId);
		// writeList stores each element with a type tag, so the list may hold only types a Parcel
		// can write, here Strings.
		parcel.writeList(chapterSiteName);
		parcel.writeList(examSiteNameArr);
		parcel.writeInt(isBuyChapter);
		parcel.writeInt(chapterBuyId);
		parcel.writeString(TeacherName);
		parcel.writeInt(IsLockVideo);
		parcel.writeInt(IsLockLecture);
		parcel.writeString(CourseName);
		parcel.writeInt(WebcastCourseId);
		parcel.writeInt(applicationSubjectId);
	}

	/**
	 * Android looks up this static field, which must be named CREATOR, to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Creator() {

		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setVideoId(source.readString());
			downloadInfo.setProgress(source.readInt());
			downloadInfo.setProgressText(source.readString());
			downloadInfo.setStatus(source.readInt());
			downloadInfo.setSiteId(source.readInt());
			downloadInfo.setName(source.readString());
			downloadInfo.setChapterCourseId(source.readInt());
			downloadInfo.setHandoutId(source.readInt());
			downloadInfo.setChapterSize(source.readFloat());
			downloadInfo.setHandoutURL(source.readString());
			downloadInfo.setPdfUrl(source.readString());
			downloadInfo.setParentSiteId(source.readInt());
			downloadInfo.setSubjectId(source.readInt());
			downloadInfo.setCreateTime(source.readLong());
			downloadInfo.setChapterSiteId(source.readInt());
			downloadInfo.setExamSiteId(source.readInt());
			// The list read back is appended to the fresh object's empty list through the setter.
			downloadInfo.setChapterSiteName(source
					.readArrayList(List.class.getClassLoader()));
			downloadInfo.setExamSiteNameArr(source
					.readArrayList(List.class.getClassLoader()));
			downloadInfo.setIsBuyChapter(source.readInt());
			downloadInfo.setChapterBuyId(source.readInt());
			downloadInfo.setTeacherName(source.readString());
			downloadInfo.setIsLockVideo(source.readInt());
			downloadInfo.setIsLockLecture(source.readInt());
			downloadInfo.setCourseName(source.readString());
			downloadInfo.setWebcastCourseId(source.readInt());
			downloadInfo.setApplicationSubjectId(source.readInt());
			return downloadInfo;
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};
}
