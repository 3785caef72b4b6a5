/*
 * Carries the content of one promotion's share page: its title; start, end and creation times,
 * each as two separate strings; poster and background images; share title, text and image; the
 * link behind the share button; and a list of rule texts. It has only getters and setters, with no
 * checks or conversion, so each field stays null or 0 until set. The rules are Strings, the item
 * type that CouponRuleRecyclerAdapter binds.
 */
package com.solvito.newer.tiku.coupon.model;

import java.util.List;

/**
 * 分享内容model
 */
public class ShareInfo {
    /**
     * Defaults to 0 when never set, so 0 can't be told apart from an unset id.
     */
    private int Id;                 //活动的Id
    private String ActivityTitle;   //活动标题
    /**
     * StartTime and StartTimeStr are set independently; changing one never updates the other, and
     * the same holds for the end and create pairs.
     */
    private String StartTime;       //开始时间
    private String StartTimeStr;    //开始时间的字符串
    private String EndTime;         //结束时间
    private String EndTimeStr;      //结束时间的字符串
    private String PosterImageUrl;  //海报图片链接
    private String BgImageUrl;      //海报链接背景图
    private String BgContent;       //海报链接后的内容
    //分享按钮跳转的链接
    private String ReceiveUrl;
    private String ShareTitle;      //分享标题
    private String ShareContent;    //分享内容
    private String ShareImageUrl;   //分享的图片链接
    private String CreateTime;      //创建时间
    private String CreateTimeStr;   //创建时间字符串
    //活动规则文本
    private List<String> ListActivityRule;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getActivityTitle() {
        return ActivityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        ActivityTitle = activityTitle;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStartTimeStr() {
        return StartTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        StartTimeStr = startTimeStr;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }


    public String getPosterImageUrl() {
        return PosterImageUrl;
    }

    public void setPosterImageUrl(String posterImageUrl) {
        PosterImageUrl = posterImageUrl;
    }

    public String getBgImageUrl() {
        return BgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        BgImageUrl = bgImageUrl;
    }

    public String getBgContent() {
        return BgContent;
    }

    public void setBgContent(String bgContent) {
        BgContent = bgContent;
    }

    public String getReceiveUrl() {
        return ReceiveUrl;
    }

    public void setReceiveUrl(String receiveUrl) {
        ReceiveUrl = receiveUrl;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareContent() {
        return ShareContent;
    }

    public void setShareContent(String shareContent) {
        ShareContent = shareContent;
    }

    public String getShareImageUrl() {
        return ShareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        ShareImageUrl = shareImageUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so callers that iterate it must
     * handle null, and their edits reach this object.
     */
    public List<String> getListActivityRule() {
        return ListActivityRule;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setListActivityRule(List<String> listActivityRule) {
        ListActivityRule = listActivityRule;
    }
}
