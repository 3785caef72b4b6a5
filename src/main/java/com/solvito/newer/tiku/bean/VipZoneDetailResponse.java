/*
 * Extends Response with a list of ZoneDetailItem course entries; the getter returns the stored
 * list, null until set.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipZoneDetailResponse extends Response {


    private List<ZoneDetailItem> CourseList;

    public List<ZoneDetailItem> getCourseList() {
        return CourseList;
    }

    public void setCourseList(List<ZoneDetailItem> courseList) {
        CourseList = courseList;
    }

}
