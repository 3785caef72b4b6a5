/*
 * Carries a list of notice entries on top of Response, each entry an AdItem with ids, type codes,
 * text and two URLs. AdItem holds the same eight values as ADResponse.NewAdInfo, spelling ADType
 * as AdType, plus PicUrl and ButtonDesc. The two types are unrelated classes, so code moving data
 * between them must copy each field by hand.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class AdNoticeList extends Response {
    /**
     * Null until setNotice is called; the setter stores the given list reference and the getter
     * returns that same reference.
     */
    private List<AdItem> Notice;

    public List<AdItem> getNotice() {
        return Notice;
    }

    public void setNotice(List<AdItem> notice) {
        Notice = notice;
    }

    /**
     * Static nested, so instances can be created without an AdNoticeList; every field starts at 0
     * or null until its setter runs.
     */
    public static class AdItem {
        private int ADId;
        private int AdType;
        private int HeadMasterId;
        private int CourseId;
        private int AdPicType;
        private int IsDel;
        private String PicUrl;
        private String ADTitle;
        private String ButtonDesc;
        private String Url;

        public int getADId() {
            return ADId;
        }

        public void setADId(int ADId) {
            this.ADId = ADId;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String picUrl) {
            PicUrl = picUrl;
        }

        public String getButtonDesc() {
            return ButtonDesc;
        }

        public void setButtonDesc(String buttonDesc) {
            ButtonDesc = buttonDesc;
        }

        /**
         * Accessor names follow the field spelling AdType, so they are getAdType and setAdType,
         * not getADType as in NewAdInfo.
         */
        public int getAdType() {
            return AdType;
        }

        public void setAdType(int adType) {
            AdType = adType;
        }

        public void setHeadMasterId(int HeadMasterId) {
            this.HeadMasterId = HeadMasterId;
        }

        public int getHeadMasterId() {
            return HeadMasterId;
        }

        public void setAdPicType(int AdPicType) {
            this.AdPicType = AdPicType;
        }

        public int getAdPicType() {
            return AdPicType;
        }

        public void setADTitle(String ADTitle) {
            this.ADTitle = ADTitle;
        }

        public String getADTitle() {
            return ADTitle;
        }

        public void setCourseId(int CourseId) {
            this.CourseId = CourseId;
        }

        public int getCourseId() {
            return CourseId;
        }

        public void setIsDel(int IsDel) {
            this.IsDel = IsDel;
        }

        public int getIsDel() {
            return IsDel;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
