/*
 * Holds one live or recorded course session: teacher, schedule, booking counts, playback source
 * and room entry details. Most data sits in private fields behind getters and setters, while a few
 * public fields are read directly. Ordering and equality use only dataStartTime, so sorted lists
 * of sessions run by start time. setWebcastid stores an id taken from a join URL rather than its
 * argument. The whole object is Serializable so it can travel to another screen as an Intent
 * extra.
 */
package com.solvito.tiku.live;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePlayInfo implements Comparable<LivePlayInfo>, Serializable {

    /**
     * Fixed version id for Java serialization, which lets the object be put into an Intent as a
     * Serializable extra.
     */
    private static final long serialVersionUID = 1L;
    private String urlPhoto; //老师头像
    private String subjectName;//课程标题
    private String playTime;//播放时间
    /**
     * LiveRemindDialog compares this and dataEndTime with the current time divided by 1000, so
     * both are read there as seconds.
     */
    private long dataStartTime;//开始时间
    private long dataEndTime;//结束时间
    private int playState;//1.即将直播 2.正在直播 3.直播结束
    private String LiveUrl;
    private String joinpwd;
    private String number;
    private String domain;
    private String teacherName;//老师名称
    private int CourseID;//课程编号，讲师主页使用
    private String shortSlogan;//短简介
    private int BookingNum;//预约人数

    /**
     * Defaults to an empty string rather than null, so callers can use it without a null check.
     */
    private String orderDay = "";//预约的哪一天,视频课和网址课无视之
    private boolean isLastLine = false;//是否为 最后一行数据
    private boolean OpenWebAndroid;//是否使用网站播放
    private boolean DefauleShowVideo;//是否使用视频课的UI界面
    private int LimitBookingNum;//限定预约人数
    private int RemainBookingNum;//剩余预约数
    private int IsShowBookingNum;//是否显示预约情况
    private int IsBookingJoinRoom;//预约后是否可以直接进入房间，1为可以，0为不可以

    private int IsBooking;//1.表示预约
    private double CoursePrice;//课程价格

    private boolean VodLive;
    private String SectionId;//网路课的id
    private String TeacherId;

    /**
     * Public with no accessor, like masterId and Kickout, so other code reads and writes it
     * directly.
     */
    public String PushId = "";//推送参数
    public int masterId;//推送参数


    private String CourseTitle;//网路课标题
    private String password;//网路课 进入密码
    public int Kickout;//是否允许多端登陆，：1不允许另一端登陆 0：可以另一端登陆
    public int QQOrWeChat; //是否开通QQ或微信客服 1.开通 2未开通
    public int IsNeedZhuLi = 0; //是否开启助理端 1-开启 0-关闭

    private String VodId;

    /**
     * Returns the id extracted by setWebcastid, or an empty string when the last URL given did not
     * match.
     */
    public String getWebcastid() {
        return webcastid;
    }

    /**
     * Keeps only the text after the join path instead of the URL itself. For example,
     * "x/webcast/site/entry/join-abc123" stores "abc123", while a URL without that path stores "".
     * A null argument throws a NullPointerException from Pattern.matcher.
     */
    public void setWebcastid(String GenseeUrl) {
        // find() with a greedy prefix captures everything after "join-" through the end of the
        // input, including any query text.
        String patternString = ".*/webcast/site/entry/join-(.+)";
        Pattern r = Pattern.compile(patternString);
        Matcher m = r.matcher(GenseeUrl);
        if (m.find()) {
            webcastid = m.group(1);
        } else {
            webcastid = "";
        }
    }

    /**
     * Null until setWebcastid is first called.
     */
    private String webcastid;


    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public double getCoursePrice() {
        return CoursePrice;
    }

    public void setCoursePrice(double coursePrice) {
        CoursePrice = coursePrice;
    }

    public boolean isVodLive() {
        return VodLive;
    }

    public void setVodLive(boolean vodLive) {
        VodLive = vodLive;
    }

    public int getIsBooking() {
        return IsBooking;
    }

    public void setIsBooking(int isBooking) {
        IsBooking = isBooking;
    }


    public int getLimitBookingNum() {
        return LimitBookingNum;
    }

    public void setLimitBookingNum(int limitBookingNum) {
        LimitBookingNum = limitBookingNum;
    }

    public int getRemainBookingNum() {
        return RemainBookingNum;
    }

    public void setRemainBookingNum(int remainBookingNum) {
        RemainBookingNum = remainBookingNum;
    }

    public int getIsShowBookingNum() {
        return IsShowBookingNum;
    }

    public void setIsShowBookingNum(int isShowBookingNum) {
        IsShowBookingNum = isShowBookingNum;
    }

    public int getIsBookingJoinRoom() {
        return IsBookingJoinRoom;
    }

    public void setIsBookingJoinRoom(int isBookingJoinRoom) {
        IsBookingJoinRoom = isBookingJoinRoom;
    }

    public boolean isOpenWebAndroid() {
        return OpenWebAndroid;
    }

    public void setOpenWebAndroid(boolean openWebAndroid) {
        OpenWebAndroid = openWebAndroid;
    }

    public boolean isDefauleShowVideo() {
        return DefauleShowVideo;
    }

    public void setDefauleShowVideo(boolean defauleShowVideo) {
        DefauleShowVideo = defauleShowVideo;
    }

    public boolean isLastLine() {
        return isLastLine;
    }

    public void setLastLine(boolean isLastLine) {
        this.isLastLine = isLastLine;
    }

    public String getOrderDay() {
        return orderDay;
    }

    public void setOrderDay(String orderDay) {
        this.orderDay = orderDay;
    }

    public int getBookingNum() {
        return BookingNum;
    }

    public void setBookingNum(int bookingNum) {
        BookingNum = bookingNum;
    }

    public String getShortSlogan() {
        return shortSlogan;
    }

    public void setShortSlogan(String shortSlogan) {
        this.shortSlogan = shortSlogan;
    }

    public int getCourseID() {
        return CourseID;
    }

    public void setCourseID(int courseID) {
        CourseID = courseID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }


    public String getVodId() {
        return VodId;
    }

    public void setVodId(String vodId) {
        VodId = vodId;
    }

    /**
     * Orders sessions by ascending start time by subtracting the two values and narrowing the
     * result to int. For example, start 100 compared with start 160 gives -60, so the first
     * session sorts earlier.
     */
    @Override
    public int compareTo(LivePlayInfo another) {
        return (int) (this.dataStartTime - another.dataStartTime);
    }

    /**
     * Two sessions count as equal whenever their start times match, whatever their other fields
     * hold, which agrees with compareTo returning 0. The argument is cast without a type check, so
     * a non-LivePlayInfo object throws ClassCastException.
     */
    @Override
    public boolean equals(Object o) {
        return (this.dataStartTime == ((LivePlayInfo) o).dataStartTime);
    }

    public long getDataEndTime() {
        return dataEndTime;
    }

    public void setDataEndTime(long dataEndTime) {
        this.dataEndTime = dataEndTime;
    }

    public String getJoinpwd() {
        return joinpwd;
    }

    public void setJoinpwd(String joinpwd) {
        this.joinpwd = joinpwd;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getDataStartTime() {
        return dataStartTime;
    }

    public void setDataStartTime(long l) {
        this.dataStartTime = l;
    }

    public String getLiveUrl() {
        return LiveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        LiveUrl = liveUrl;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public void setUrlPhoto(String urlPhone) {
        this.urlPhoto = urlPhone;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setQQOrWeChat(int QQOrWeChat) {
        this.QQOrWeChat = QQOrWeChat;
    }

    public int getQQOrWeChat() {
        return QQOrWeChat;
    }


    public int getIsNeedZhuLi() {
        return IsNeedZhuLi;
    }

    public void setIsNeedZhuLi(int isNeedZhuLi) {
        IsNeedZhuLi = isNeedZhuLi;
    }

    /**
     * Covers the fields through IsBooking only; price, section, teacher id, webcast and later
     * fields are not printed.
     */
    @Override
    public String toString() {
        return "LivePlayInfo [urlPhoto=" + urlPhoto + ", subjectName=" + subjectName + ", playTime=" + playTime + ", dataStartTime=" + dataStartTime + ", dataEndTime=" + dataEndTime + ", playState=" + playState + ", LiveUrl=" + LiveUrl + ", joinpwd=" + joinpwd + ", number=" + number + ", domain=" + domain + ", teacherName=" + teacherName + ", CourseID=" + CourseID + ", shortSlogan=" + shortSlogan + ", BookingNum=" + BookingNum + ", orderDay=" + orderDay + ", isLastLine=" + isLastLine + ", OpenWebAndroid=" + OpenWebAndroid + ", DefauleShowVideo=" + DefauleShowVideo + ", LimitBookingNum=" + LimitBookingNum + ", RemainBookingNum=" + RemainBookingNum + ", IsShowBookingNum=" + IsShowBookingNum + ", IsBookingJoinRoom=" + IsBookingJoinRoom + ", IsBooking=" + IsBooking + "]";
    }

}
