/*
 * Extends Response with two independent ZoneItem lists, NewList and HistoryList. Nothing here
 * moves items between them or removes duplicates, so an item can appear in both. The static nested
 * ZoneItem holds a zone's id, subject parent and level ids, detail count, state, title, picture
 * and three time texts, each with a plain getter and setter.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipZoneResponse extends Response {


    /**
     * Both lists are null until set, so a caller that iterates them must check for null first. The
     * getters return the stored lists themselves.
     */
    private List<ZoneItem> NewList;
    private List<ZoneItem> HistoryList;

    public List<ZoneItem> getNewList() {
        return NewList;
    }

    public void setNewList(List<ZoneItem> newList) {
        NewList = newList;
    }

    public List<ZoneItem> getHistoryList() {
        return HistoryList;
    }

    public void setHistoryList(List<ZoneItem> historyList) {
        HistoryList = historyList;
    }

    /**
     * Static, so items can be created without an enclosing response.
     */
    public static class ZoneItem {

        private int Id;
        private int SubjectParentId;
        private int SubjectLevel;
        /**
         * A stored number, not counted from any list; nothing here keeps it in step with the
         * courses a zone actually has.
         */
        private int DetailCount;
        private int State;
        private String ZoneTitle;
        private String ZonePic;
        /**
         * CreateTime, UpdateTime and UpdateDate are three independent strings; setting one never
         * updates another.
         */
        private String CreateTime;
        private String UpdateTime;
        private String UpdateDate;
        private String Creator;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getSubjectParentId() {
            return SubjectParentId;
        }

        public void setSubjectParentId(int subjectParentId) {
            SubjectParentId = subjectParentId;
        }

        public int getSubjectLevel() {
            return SubjectLevel;
        }

        public void setSubjectLevel(int subjectLevel) {
            SubjectLevel = subjectLevel;
        }

        public int getDetailCount() {
            return DetailCount;
        }

        public void setDetailCount(int detailCount) {
            DetailCount = detailCount;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getZoneTitle() {
            return ZoneTitle;
        }

        public void setZoneTitle(String zoneTitle) {
            ZoneTitle = zoneTitle;
        }

        public String getZonePic() {
            return ZonePic;
        }

        public void setZonePic(String zonePic) {
            ZonePic = zonePic;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public String getUpdateDate() {
            return UpdateDate;
        }

        public void setUpdateDate(String updateDate) {
            UpdateDate = updateDate;
        }

        public String getCreator() {
            return Creator;
        }

        public void setCreator(String creator) {
            Creator = creator;
        }


    }
}
