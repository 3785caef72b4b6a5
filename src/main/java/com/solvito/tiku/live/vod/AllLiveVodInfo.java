/*
 * A Serializable holder for one course's sale, schedule, package and display settings, with no
 * logic beyond accessors and toString. Some fields are private with getter/setter pairs and others
 * are public and assigned directly, so callers use both styles.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;
import java.util.List;

public class AllLiveVodInfo implements Serializable {
	/**
	 * An explicit version id lets Java serialization keep reading instances written before a
	 * compatible field change, instead of rejecting them over a recomputed id.
	 */
	private static final long serialVersionUID = 1L;
	private String CourseName;
	private String Teachers;
	/**
	 * Prices come in mixed types: CoursePrice is text, CollectionLowestPrice and CourseBookPrice
	 * are int, PeriodMoney is float and PreferentialPrice is double, so convert them before
	 * comparing or adding.
	 */
	private String CoursePrice;
	private int CollectionLowestPrice;//获取搜藏价
	private String BeginCourseDateStr;
	/**
	 * BuyState and IsBuy are separate ints with no link between them kept here.
	 */
	private int BuyState;
	private String EndCourseDateStr;
	private String EndSaleDateStr;
	private String BuyInfo;
	private String SaleInfo;
	private String CourseQuantityStr;
	/**
	 * This public count sits beside the private CourseQuantityStr; nothing here keeps the two in
	 * step.
	 */
	public int CourseQuantity;
	private int IsBuy;
	private String WebcastCourseId;
	public int HeadMasterId;
	/**
	 * Starts as an empty string, whereas the other String fields start null.
	 */
	public String OrderNo="";
	/**
	 * A real boolean, unlike the 0/1 int flags such as HasCourseBook, so it defaults to false.
	 */
	public boolean HasExpress;//是否需要填写收件人
	public int ShowPractice;//是否显示章节练习模块

	private int IsRecommend;// 0否1是获取推荐课程
	/**
	 * Its accessors store and return the list reference itself, so changes to that list show up in
	 * this object.
	 */
	private List<TeacheMsgInfo> TeacheMsgInfoList;
	private String BuyInfoColor;
	private String EndSaleDateStrColor;
	// 是否有教材
	public int HasCourseBook; // 0否1是
	// 是否有协议
	public int HasAgreement; // 0否1是
	// 协议标题
	public String AgreementTitle;
	// 协议地址
	public String AgreementUrl;
	// 教材费用
	public int CourseBookPrice;
	public String CourseNameExt;
	public int HasPreferential;
	public double PreferentialPrice;
	public String ShortName; // 课程名称_简写
	// 是否使用了百度
	public int supportBaidu; // 是0否1
	// 是否有视频 是0否1
	public int hasVideo;
	//0不显示 1收藏购买人数 2销售购买人数
	public int IsShowCollectBuyCount; // 是否需要显示 购买人数
	/**
	 * A float while PreferentialPrice is a double; a float carries only about seven significant
	 * digits.
	 */
	public float PeriodMoney;// 分期价格
	public int MaxPeriod; // 最多分期数
	public int isTaoCan; // 是否套餐
	public int PackageType;
	public int packageId;
	public String TaoCanName; // 套餐名称
	public int IsPublic; // 1公开使用报名按钮0违背公开报名按钮不显示报名按钮
	public int CheckCourseCountLimit = 0;//报名时关联学科的已报名人数限制
	public int QQOrWeChat;//1,表示需要弹出微信；2表示调用QQ；0表示不管
	//直播时长
	public String playTime;

	//app优惠劵判断，使用选择数值
	public int    IsSelected;
	/**
	 * TeacherId is public and declared below these accessors, so it can be set either way.
	 */
	public int getTeacherId() {
		return TeacherId;
	}

	public void setTeacherId(int teacherId) {
		TeacherId = teacherId;
	}

	public int TeacherId;
	/**
	 * The color strings are stored and returned as given, with no format check.
	 */
	public String getBuyInfoColor() {
		return BuyInfoColor;
	}

	public void setBuyInfoColor(String buyInfoColor) {
		BuyInfoColor = buyInfoColor;
	}

	public String getEndSaleDateStrColor() {
		return EndSaleDateStrColor;
	}

	public void setEndSaleDateStrColor(String endSaleDateStrColor) {
		EndSaleDateStrColor = endSaleDateStrColor;
	}

	public List<TeacheMsgInfo> getTeacheMsgInfoList() {
		return TeacheMsgInfoList;
	}

	public void setTeacheMsgInfoList(List<TeacheMsgInfo> teacheMsgInfoList) {
		TeacheMsgInfoList = teacheMsgInfoList;
	}

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getWebcastCourseId() {
		return WebcastCourseId;
	}

	public void setWebcastCourseId(String webcastCourseId) {
		WebcastCourseId = webcastCourseId;
	}

	public int getIsBuy() {
		return IsBuy;
	}

	public void setIsBuy(int isBuy) {
		IsBuy = isBuy;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getTeachers() {
		return Teachers;
	}

	public void setTeachers(String teachers) {
		Teachers = teachers;
	}

	public String getCoursePrice() {
		return CoursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		CoursePrice = coursePrice;
	}

	public int getCollectionLowestPrice() {
		return CollectionLowestPrice;
	}

	public void setCollectionLowestPrice(int collectionLowestPrice) {
		CollectionLowestPrice = collectionLowestPrice;
	}

	public String getBeginCourseDateStr() {
		return BeginCourseDateStr;
	}

	public void setBeginCourseDateStr(String beginCourseDateStr) {
		BeginCourseDateStr = beginCourseDateStr;
	}

	public int getBuyState() {
		return BuyState;
	}

	public void setBuyState(int buyState) {
		BuyState = buyState;
	}

	public String getEndCourseDateStr() {
		return EndCourseDateStr;
	}

	public void setEndCourseDateStr(String endCourseDateStr) {
		EndCourseDateStr = endCourseDateStr;
	}

	public String getEndSaleDateStr() {
		return EndSaleDateStr;
	}

	public void setEndSaleDateStr(String endSaleDateStr) {
		EndSaleDateStr = endSaleDateStr;
	}

	public String getBuyInfo() {
		return BuyInfo;
	}

	public void setBuyInfo(String buyInfo) {
		BuyInfo = buyInfo;
	}

	public String getSaleInfo() {
		return SaleInfo;
	}

	public void setSaleInfo(String saleInfo) {
		SaleInfo = saleInfo;
	}

	public String getCourseQuantityStr() {
		return CourseQuantityStr;
	}

	public void setCourseQuantityStr(String courseQuantityStr) {
		CourseQuantityStr = courseQuantityStr;
	}

	/**
	 * Prints every field except TeacherId. String values sit in single quotes, so a null one shows
	 * as 'null', and the teacher list prints through its own toString.
	 */
	@Override
	public String toString() {
		return "AllLiveVodInfo{" +
				"CourseName='" + CourseName + '\'' +
				", Teachers='" + Teachers + '\'' +
				", CoursePrice='" + CoursePrice + '\'' +
				", CollectionLowestPrice=" + CollectionLowestPrice +
				", BeginCourseDateStr='" + BeginCourseDateStr + '\'' +
				", BuyState=" + BuyState +
				", EndCourseDateStr='" + EndCourseDateStr + '\'' +
				", EndSaleDateStr='" + EndSaleDateStr + '\'' +
				", BuyInfo='" + BuyInfo + '\'' +
				", SaleInfo='" + SaleInfo + '\'' +
				", CourseQuantity=" + CourseQuantity +
				", CourseQuantityStr='" + CourseQuantityStr + '\'' +
				", IsBuy=" + IsBuy +
				", WebcastCourseId='" + WebcastCourseId + '\'' +
				", IsRecommend=" + IsRecommend +
				", TeacheMsgInfoList=" + TeacheMsgInfoList +
				", BuyInfoColor='" + BuyInfoColor + '\'' +
				", EndSaleDateStrColor='" + EndSaleDateStrColor + '\'' +
				", HasCourseBook=" + HasCourseBook +
				", HasAgreement=" + HasAgreement +
				", AgreementTitle='" + AgreementTitle + '\'' +
				", AgreementUrl='" + AgreementUrl + '\'' +
				", CourseBookPrice=" + CourseBookPrice +
				", CourseNameExt='" + CourseNameExt + '\'' +
				", HeadMasterId=" + HeadMasterId +
				", OrderNo='" + OrderNo + '\'' +
				", HasExpress=" + HasExpress +
				", ShowPractice=" + ShowPractice +
				", supportBaidu=" + supportBaidu +
				", MaxPeriod=" + MaxPeriod +
				", PeriodMoney=" + PeriodMoney +
				", isTaoCan=" + isTaoCan +
				", TaoCanName='" + TaoCanName + '\'' +
				", PackageType=" + PackageType +
				", ShortName='" + ShortName + '\'' +
				", hasVideo=" + hasVideo +
				", IsShowCollectBuyCount=" + IsShowCollectBuyCount +
				", IsSelected=" + IsSelected +
				", IsPublic=" + IsPublic +
				", packageId=" + packageId +
				", CheckCourseCountLimit=" + CheckCourseCountLimit +
				", QQOrWeChat=" + QQOrWeChat +
				", HasPreferential=" + HasPreferential +
				", PreferentialPrice=" + PreferentialPrice +
				", playTime='" + playTime + '\'' +
		'}';
	}
}
