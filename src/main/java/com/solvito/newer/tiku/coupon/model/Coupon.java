/*
 * Models one row of the coupon list, which mixes heading rows and coupon rows in one data set.
 * cardType says which kind a row is; headings use only title, while coupon rows use the coupon
 * fields that the card holder reads for amount, threshold, expiry, scope text and receive state.
 * The one constructor sets only cardType and title, so every other field stays 0 or null until its
 * setter runs.
 */
package com.solvito.newer.tiku.coupon.model;

import java.util.List;

/**
 * 优惠券对象类
 */
public class Coupon {
    /**
     * CouponCardAdapter compares cardType only with this value; anything else, COUPON_TITLE_TYPE
     * or not, is drawn as a heading.
     */
    public static final int COUPON_BODY_TYPE = 3; //优惠券item为布局
    public static final int COUPON_TITLE_TYPE = 2;//优惠券item为标题
    public static final int COUPON_SCOPE_VIP = 1; //优惠券为VIP
    public static final int COUPON_SCOPE_CHAPTER = 2; //优惠券为章节
    public static final int COUPON_SCOPE_QUESTION = 3; //优惠券为试卷
    public static final int COUPON_SCOPE_COMMON = 4; //优惠券为通用不区分哪个科目的vip或章节或试卷
    /**
     * The card holder's switchStyle tests the literal 0 instead of this constant, so the unclaimed
     * state must stay 0 for the grey style to apply.
     */
    public static final int COUPON_TYPE_NONE = 0; //未领取状态优惠券的样式
    /**
     * Compared with RecieveState to decide whether the use button gets its click handler.
     */
    public static final int COUPON_TYPE_RECEIVED = 1; //已领取状态优惠券的样式

    private int cardType; //优惠券item类型
    private String title; //优惠类型标题

    private int CouponID; //优惠券ID
    private String CouponName; //优惠券名称（前台显示）
    private int CouponType; //优惠券类型
    private int ApplicationScope; //适用科目大类型，1为VIP，2为章节，3为试卷
    private int ApplicationType; //适用科目小类型，1为VIP，2为章节，3为试卷
    private int SubjectParentId; //科目大类Id
    private String SubjectParentName; //科目大类名称
    private int CourseId; //适用课程Id
    /**
     * Whole-number face value, printed as-is next to the money sign on the card.
     */
    private int CouponMoney; //优惠券面额
    /**
     * 0 labels the card as a cash coupon; any other value n is shown as 满n可用.
     */
    private int MinCost; //最小类型限制，大于等于此限制才可使用(0 : 无限制)
    private String BeginTime; //优惠券使用开始时间
    /**
     * Kept as text; the card appends " 到期" to it without parsing.
     */
    private String EndTime; //优惠券使用结束时间
    //适用范围（1：vip,2 章节,3 试卷,4通用)
    private int ApplicationTypeKe;
    private int ApplicationTypeTi;
    /**
     * Exactly 1 turns on the card's expiry tip; every other value, 0 included, hides it.
     */
    private int RemainingDays; //剩余有效时间(天)
    private String ApplyScopeDesc; //优惠券适用范围描述
    private int CouponStatus; //是否兑换码优惠券
    /**
     * The getter and setter pass the same list reference through, so a caller changing its list
     * also changes this coupon's list.
     */
    private List<Integer> ApplySubjectIdList; //优惠卷可用科目
    /**
     * 0 greys the card and hides the use button; any other value shows it active, and only 1 also
     * wires the button to open the use page.
     */
    private int RecieveState; //优惠券领取类型（0 为未领取，1 为已领取）


    /**
     * A coupon row built here still needs its coupon fields set; left unset, the card shows a 0
     * amount, the cash-coupon label and a "null 到期" expiry.
     */
    public Coupon(int cardType, String title) {
        this.cardType = cardType;
        this.title = title;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCouponID() {
        return CouponID;
    }

    public void setCouponID(int couponID) {
        CouponID = couponID;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int couponType) {
        CouponType = couponType;
    }

    public int getApplicationScope() {
        return ApplicationScope;
    }

    public void setApplicationScope(int applicationScope) {
        ApplicationScope = applicationScope;
    }

    public int getApplicationType() {
        return ApplicationType;
    }

    public void setApplicationType(int applicationType) {
        ApplicationType = applicationType;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int subjectParentId) {
        SubjectParentId = subjectParentId;
    }

    public String getSubjectParentName() {
        return SubjectParentName;
    }

    public void setSubjectParentName(String subjectParentName) {
        SubjectParentName = subjectParentName;
    }

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public int getCouponMoney() {
        return CouponMoney;
    }

    public void setCouponMoney(int couponMoney) {
        CouponMoney = couponMoney;
    }

    public int getMinCost() {
        return MinCost;
    }

    public void setMinCost(int minCost) {
        MinCost = minCost;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getApplicationTypeKe() {
        return ApplicationTypeKe;
    }

    public void setApplicationTypeKe(int applicationTypeKe) {
        ApplicationTypeKe = applicationTypeKe;
    }

    public int getApplicationTypeTi() {
        return ApplicationTypeTi;
    }

    public void setApplicationTypeTi(int applicationTypeTi) {
        ApplicationTypeTi = applicationTypeTi;
    }

    public int getRemainingDays() {
        return RemainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        RemainingDays = remainingDays;
    }

    public String getApplyScopeDesc() {
        return ApplyScopeDesc;
    }

    public void setApplyScopeDesc(String applyScopeDesc) {
        ApplyScopeDesc = applyScopeDesc;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        CouponStatus = couponStatus;
    }

    public List<Integer> getApplySubjectIdList() {
        return ApplySubjectIdList;
    }

    public void setApplySubjectIdList(List<Integer> applySubjectIdList) {
        ApplySubjectIdList = applySubjectIdList;
    }

    public int getRecieveState() {
        return RecieveState;
    }

    public void setRecieveState(int recieveState) {
        RecieveState = recieveState;
    }

    /**
     * Prints every field, and the list through its own toString; a newly added field appears here
     * only if it is added to this chain.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "cardType=" + cardType +
                ", title='" + title + '\'' +
                ", CouponID=" + CouponID +
                ", CouponName='" + CouponName + '\'' +
                ", CouponType=" + CouponType +
                ", ApplicationScope=" + ApplicationScope +
                ", ApplicationType=" + ApplicationType +
                ", SubjectParentId=" + SubjectParentId +
                ", SubjectParentName='" + SubjectParentName + '\'' +
                ", CourseId=" + CourseId +
                ", CouponMoney=" + CouponMoney +
                ", MinCost=" + MinCost +
                ", BeginTime='" + BeginTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", ApplicationTypeKe=" + ApplicationTypeKe +
                ", ApplicationTypeTi=" + ApplicationTypeTi +
                ", RemainingDays=" + RemainingDays +
                ", ApplyScopeDesc='" + ApplyScopeDesc + '\'' +
                ", CouponStatus=" + CouponStatus +
                ", ApplySubjectIdList=" + ApplySubjectIdList +
                ", RecieveState=" + RecieveState +
                '}';
    }
}
