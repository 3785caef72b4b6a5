/*
 * Carries course-level data: the fields S and MsgCode with a message, course and paper short
 * names, price, discount and count figures, and five separate TrainDataCell lists for VIP videos,
 * playback, papers, videos and sections. Fields are plain values with getters and setters and no
 * checks. No list is created up front, so each list getter returns null until its setter runs, and
 * lists are stored and returned by reference, so editing a returned list edits this object.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

/**
 * 实训营
 * 视频&讲义&课后作业  数据项对象
 */
public class TrainDataStruct {
    private int  S;
    private int  MsgCode;
    private String  Msg;
    private String  ExpireDesc;
    private int CourseId; //课程Id
    private String TipUrl; //看点
    private String StrHtml;
    private String CourseShortName;

    public String getCourseShortName() {
        return CourseShortName;
    }

    public void setCourseShortName(String courseShortName) {
        CourseShortName = courseShortName;
    }

    public String getPaperShortName() {
        return PaperShortName;
    }

    public void setPaperShortName(String paperShortName) {
        PaperShortName = paperShortName;
    }

    /**
     * Declared after its accessors; Java allows fields anywhere in a class body, so this order has
     * no effect on behaviour.
     */
    private String PaperShortName;

    public int getLimitCount() {
        return LimitCount;
    }

    public void setLimitCount(int limitCount) {
        LimitCount = limitCount;
    }

    private int LimitCount;
    public double getSaleDiscount() {
        return SaleDiscount;
    }

    public void setSaleDiscount(double saleDiscount) {
        SaleDiscount = saleDiscount;
    }

    /**
     * Price and SaleDiscount are doubles with no range check here.
     */
    private double SaleDiscount;
    private int RemainCount;
    public int getRemainCount() {
        return RemainCount;
    }

    public void setRemainCount(int remainCount) {
        RemainCount = remainCount;
    }

    private int OrderState;
    private String Domain;
    private double Price;
    private List<TrainDataCell> VipVideoList;

    public List<TrainDataCell> getPlayBackList() {
        return PlayBackList;
    }

    public void setPlayBackList(List<TrainDataCell> playBackList) {
        PlayBackList = playBackList;
    }

    private List<TrainDataCell> PlayBackList;//回放数组

    public List<TrainDataCell> getPapers() {
        return Papers;
    }

    public void setPapers(List<TrainDataCell> papers) {
        Papers = papers;
    }

    private List<TrainDataCell> Papers;

    public List<TrainDataCell> getVipVideoList() {
        return VipVideoList;
    }

    public void setVipVideoList(List<TrainDataCell> vipVideoList) {
        VipVideoList = vipVideoList;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }


    public String getExpireDesc() {
        return ExpireDesc;
    }

    public void setExpireDesc(String expireDesc) {
        ExpireDesc = expireDesc;
    }

    /**
     * Only this field starts in lower case, so any name-based mapping sees it as videoList, not
     * VideoList.
     */
    private List<TrainDataCell> videoList;
    private List<TrainDataCell> SectionList;

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }


    public List<TrainDataCell> getSectionList() {
        return SectionList;
    }

    public void setSectionList(List<TrainDataCell> sectionList) {
        SectionList = sectionList;
    }

    public List<TrainDataCell> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<TrainDataCell> videoList) {
        this.videoList = videoList;
    }

    public String getTipUrl() {
        return TipUrl;
    }

    public void setTipUrl(String tipUrl) {
        TipUrl = tipUrl;
    }

    public String getStrHtml() {
        return StrHtml;
    }

    public void setStrHtml(String strHtml) {
        StrHtml = strHtml;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }


    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }
}
