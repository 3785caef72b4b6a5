/*
 * Extends Response with a single nested Course object describing one zone course: ids, click
 * count, state, title, video URL and size, note URL, the head master's name, picture URL, group,
 * subject and introduction, and the creation time and creator. Course has the same sixteen field
 * names and types as the top-level ZoneDetailItem, but it is a separate type. Moving data between
 * the two therefore means copying each field. The class adds no logic: getCourse returns the
 * stored reference, which is null until setCourse is called.
 */
package com.solvito.newer.tiku.bean;

public class VipZoneDetailInfo extends Response {

    /**
     * The field and its type share the name Course. In type position the name means the nested
     * class. In an expression such as Course.getId() inside this class, Java resolves the name to
     * this field first, so such a call works on the instance and throws NullPointerException while
     * the field is null.
     */
    private Course Course;

    public Course getCourse() {
        return Course;
    }

    public void setCourse(Course course) {
        Course = course;
    }

    /**
     * Static, so a Course can be built without an enclosing VipZoneDetailInfo, as a deserializer
     * or test would need.
     */
    public static class Course {
        private int Id;
        private int ZoneId;
        private int ClickCount;
        private int HeadMasterId;
        private int State;
        private String CourseTitle;
        private String CourseUrl;
        /**
         * A float with no unit stated here; displays that show it must agree on the unit with
         * whoever sets it.
         */
        private float CourseVideoSize;
        private String NoteUrl;
        private String HeadMasterName;
        private String HeadMasterUrl;
        private String HeadMasterGroupName;
        private String HeadMasterSubjectParentName;
        private String HeadMasterIntroduce;
        /**
         * Kept as raw text with no parsing, so sorting by it is only correct if every value uses
         * the same format.
         */
        private String CreateTime;
        private String Creator;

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

        public float getCourseVideoSize() {
            return CourseVideoSize;
        }

        public void setCourseVideoSize(float courseVideoSize) {
            CourseVideoSize = courseVideoSize;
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


}
