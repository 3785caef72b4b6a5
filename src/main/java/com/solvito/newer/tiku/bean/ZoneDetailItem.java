/*
 * A course entry for a zone, used as the element type of VipZoneDetailResponse's list. It holds
 * the same sixteen fields as VipZoneDetailInfo.Course, with identical names and types, each with a
 * plain getter and setter and no checks. It neither extends Response nor implements Serializable,
 * so it carries no status fields of its own and Java serialization cannot be used on it. Unset
 * ints read 0, the float reads 0.0 and strings read null.
 */
package com.solvito.newer.tiku.bean;

public class ZoneDetailItem {


    /**
     * Id names this course entry and ZoneId the zone that holds it.
     */
    private int Id;
    private int ZoneId;
    /**
     * A stored count; nothing here increments it when the course is opened.
     */
    private int ClickCount;
    private int HeadMasterId;
    private int State;
    private String CourseTitle;
    private String CourseUrl;
    /**
     * A float with no unit stated here.
     */
    private float CourseVideoSize;
    private String NoteUrl;
    private String HeadMasterName;
    private String HeadMasterUrl;
    private String HeadMasterGroupName;
    private String HeadMasterSubjectParentName;
    private String HeadMasterIntroduce;
    private String CreateTime;
    private String Creator;

    /**
     * The accessors come in a different order from the fields, which has no effect on behaviour.
     */
    public float getCourseVideoSize() {
        return CourseVideoSize;
    }

    public void setCourseVideoSize(float courseVideoSize) {
        CourseVideoSize = courseVideoSize;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public int getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int clickCount) {
        ClickCount = clickCount;
    }

    public int getHeadMasterId() {
        return HeadMasterId;
    }

    public void setHeadMasterId(int headMasterId) {
        HeadMasterId = headMasterId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getCourseUrl() {
        return CourseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        CourseUrl = courseUrl;
    }

    public String getNoteUrl() {
        return NoteUrl;
    }

    public void setNoteUrl(String noteUrl) {
        NoteUrl = noteUrl;
    }

    public String getHeadMasterName() {
        return HeadMasterName;
    }

    public void setHeadMasterName(String headMasterName) {
        HeadMasterName = headMasterName;
    }

    public String getHeadMasterUrl() {
        return HeadMasterUrl;
    }

    public void setHeadMasterUrl(String headMasterUrl) {
        HeadMasterUrl = headMasterUrl;
    }

    public String getHeadMasterGroupName() {
        return HeadMasterGroupName;
    }

    public void setHeadMasterGroupName(String headMasterGroupName) {
        HeadMasterGroupName = headMasterGroupName;
    }

    public String getHeadMasterSubjectParentName() {
        return HeadMasterSubjectParentName;
    }

    public void setHeadMasterSubjectParentName(String headMasterSubjectParentName) {
        HeadMasterSubjectParentName = headMasterSubjectParentName;
    }

    public String getHeadMasterIntroduce() {
        return HeadMasterIntroduce;
    }

    public void setHeadMasterIntroduce(String headMasterIntroduce) {
        HeadMasterIntroduce = headMasterIntroduce;
    }

    /**
     * Raw text, not parsed into a date, so any ordering by creation time depends on a consistent
     * format.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }
}
