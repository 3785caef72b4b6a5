/*
 * Describes a list of history items, each an MKItem holding exam name, begin and end text, ids,
 * counts, a score and status flags. Response carries that list through its type argument. MKItem
 * converts its date strings on demand: getLongBeginDate and getLongEndDate parse them into Unix
 * seconds, and getFormatExamTime parses them into milliseconds and renders one display range.
 * Every conversion builds its own SimpleDateFormat, so no formatter is shared between calls or
 * threads.
 */
package com.solvito.newer.tiku.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 模考历史
 */

public class MKHistoryResponse extends Response<List<MKHistoryResponse.MKItem>> {

    public static class MKItem {
        private String ExamName;
        private String BeginDate;
        private String EndDate;
        private int ExamFightID;
        private int TotalEntryCount;
        private int AnalysisGrouponId;
        private int PaperId;
        private float Score;
        private boolean HadMakeUp;
        private int HasVipCourse;
        private int WebcastCourseId;
        private boolean HadSubmitPager;


        public boolean isHadSubmitPager() {
            return HadSubmitPager;
        }

        public void setHadSubmitPager(boolean hadSubmitPager) {
            HadSubmitPager = hadSubmitPager;
        }

        public boolean isHadMakeUp() {
            return HadMakeUp;
        }

        public void setHadMakeUp(boolean hadMakeUp) {
            HadMakeUp = hadMakeUp;
        }

        public float getScore() {
            return Score;
        }

        public void setScore(float score) {
            Score = score;
        }

        public int getExamFightID() {
            return ExamFightID;
        }

        public void setExamFightID(int examFightID) {
            ExamFightID = examFightID;
        }

        public int getPaperId() {
            return PaperId;
        }

        public void setPaperId(int PaperId) {
            this.PaperId = PaperId;
        }

        public int getHasVipCourse() {
            return HasVipCourse;
        }

        public void setHasVipCourse(int HasVipCourse) {
            this.HasVipCourse = HasVipCourse;
        }

        public int getTotalEntryCount() {
            return TotalEntryCount;
        }

        public void setTotalEntryCount(int TotalEntryCount) {
            this.TotalEntryCount = TotalEntryCount;
        }

        public int getAnalysisGrouponId() {
            return AnalysisGrouponId;
        }

        public void setAnalysisGrouponId(int AnalysisGrouponId) {
            this.AnalysisGrouponId = AnalysisGrouponId;
        }

        public int getWebcastCourseId() {
            return WebcastCourseId;
        }

        public void setWebcastCourseId(int webcastCourseId) {
            this.WebcastCourseId = webcastCourseId;
        }

        public String getBeginDate() {
            return BeginDate;
        }

        /**
         * Parses the pattern yyyy-MM-dd'T'HH:mm:ss in the device's default time zone and returns
         * whole seconds since the epoch. Text the pattern cannot parse is logged and yields 0.
         * Integer division truncates, so 1,234,567 ms becomes 1234 s.
         */
        private long formatLong(String date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date1 = null;
            try {
                date1 = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long time = date1 == null ? 0 : date1.getTime();
            return time / 1000;
        }

        /**
         * Same parse as formatLong, but returns the milliseconds unchanged and 0 on a parse
         * failure.
         */
        private long formatLong_(String date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date1 = null;
            try {
                date1 = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date1 == null ? 0 : date1.getTime();
        }

        /**
         * Joins the begin date and time, a hyphen and the end time of day alone. A begin at 09:00
         * and an end at 11:30 give the begin's yyyy-MM-dd followed by 09:00-11:30. A string that
         * fails to parse becomes 0 ms and so prints as the epoch in the local zone.
         */
        public String getFormatExamTime() {
            SimpleDateFormat begin = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat end = new SimpleDateFormat("HH:mm");
            String s = begin.format(new Date(formatLong_(getBeginDate()))) + "-" + end.format(new Date(formatLong_(getEndDate())));
            return s;
        }

        /**
         * Returns seconds, not milliseconds; multiply by 1000 before building a Date from it.
         */
        public long getLongBeginDate() {
            return formatLong(BeginDate);
        }

        public long getLongEndDate() {
            return formatLong(EndDate);
        }

        public void setBeginDate(String BeginDate) {
            this.BeginDate = BeginDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public String getExamName() {
            return ExamName;
        }

        public void setExamName(String ExamName) {
            this.ExamName = ExamName;
        }
    }
}
