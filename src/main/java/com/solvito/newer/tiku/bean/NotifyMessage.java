/*
 * Holds one notice message: ids, names and type of the notice and its parent subject, display
 * limits, creation info and state, plus lastLaunchClick, localTapCount and the mini-app jump
 * fields. Each field has a getter and setter that store or return the value unchecked. toString
 * prints all seventeen fields in declaration order.
 */
package com.solvito.newer.tiku.bean;

public class NotifyMessage {
    /**
     * Id and NoticeId are separate ints, and nothing here ties them together.
     */
    private int Id;
    private int SubjectParentId;
    private String SubjectParentName;
    private String NoticeTypeName;
    private String NoticeName;
    private String MsgName;
    private int NoticeType;
    private int NoticeId;
    /**
     * No unit or lower bound is enforced for DisplayMaxCount or DisplayInterval; both default to
     * 0.
     */
    private int DisplayMaxCount;
    private int DisplayInterval;
    /**
     * Kept as raw text; no parsing or format check happens in this class.
     */
    private String CreateTime;
    private String Creator;
    private boolean State;
    /**
     * lastLaunchClick and localTapCount start at false and 0 and change only through their
     * setters.
     */
    private boolean lastLaunchClick;
    private int localTapCount;
    private int MinAppNoticeId;

    /**
     * Defaults to false until setJumpMinApp runs; MinAppNoticeId likewise defaults to 0.
     */
    private boolean JumpMinApp;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int SubjectParentId) {
        this.SubjectParentId = SubjectParentId;
    }

    public String getSubjectParentName() {
        return SubjectParentName;
    }

    public void setSubjectParentName(String SubjectParentName) {
        this.SubjectParentName = SubjectParentName;
    }

    public String getNoticeTypeName() {
        return NoticeTypeName;
    }

    public void setNoticeTypeName(String NoticeTypeName) {
        this.NoticeTypeName = NoticeTypeName;
    }

    public String getNoticeName() {
        return NoticeName;
    }

    public void setNoticeName(String NoticeName) {
        this.NoticeName = NoticeName;
    }

    public String getMsgName() {
        return MsgName;
    }

    public void setMsgName(String MsgName) {
        this.MsgName = MsgName;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int NoticeType) {
        this.NoticeType = NoticeType;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(int NoticeId) {
        this.NoticeId = NoticeId;
    }

    public int getDisplayMaxCount() {
        return DisplayMaxCount;
    }

    public void setDisplayMaxCount(int DisplayMaxCount) {
        this.DisplayMaxCount = DisplayMaxCount;
    }

    public int getDisplayInterval() {
        return DisplayInterval;
    }

    public void setDisplayInterval(int DisplayInterval) {
        this.DisplayInterval = DisplayInterval;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public int getLocalTapCount() {
        return localTapCount;
    }

    public void setLocalTapCount(int localTapCount) {
        this.localTapCount = localTapCount;
    }

    public boolean isLastLaunchClick() {
        return lastLaunchClick;
    }

    public void setLastLaunchClick(boolean lastLaunchClick) {
        this.lastLaunchClick = lastLaunchClick;
    }

    public int getMinAppNoticeId() {
        return MinAppNoticeId;
    }

    public void setMinAppNoticeId(int minAppNoticeId) {
        MinAppNoticeId = minAppNoticeId;
    }

    public void setJumpMinApp(boolean jumpMinApp) {
        JumpMinApp = jumpMinApp;
    }

    /**
     * This boolean getter uses the get prefix rather than is, unlike isState and
     * isLastLaunchClick, so code that looks up accessors by name must use getJumpMinApp.
     */
    public boolean getJumpMinApp() {
        return JumpMinApp;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null'. For example,
        // Id 3 with a null NoticeName gives NotifyMessage{Id=3, ..., NoticeName='null', ...}. A
        // new field appears here only if it is added to this concatenation by hand.
        return "NotifyMessage{" +
                "Id=" + Id +
                ", SubjectParentId=" + SubjectParentId +
                ", SubjectParentName='" + SubjectParentName + '\'' +
                ", NoticeTypeName='" + NoticeTypeName + '\'' +
                ", NoticeName='" + NoticeName + '\'' +
                ", MsgName='" + MsgName + '\'' +
                ", NoticeType=" + NoticeType +
                ", NoticeId=" + NoticeId +
                ", DisplayMaxCount=" + DisplayMaxCount +
                ", DisplayInterval=" + DisplayInterval +
                ", CreateTime='" + CreateTime + '\'' +
                ", Creator='" + Creator + '\'' +
                ", State=" + State +
                ", lastLaunchClick=" + lastLaunchClick +
                ", localTapCount=" + localTapCount +
                ", MinAppNoticeId=" + MinAppNoticeId +
                ", JumpMinApp=" + JumpMinApp +
                '}';
    }
}
