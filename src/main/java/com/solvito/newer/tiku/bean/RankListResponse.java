/*
 * Carries a ranking result on top of Response: the Top list of UserRankInfo entries, a separate
 * User entry and a RankName label. UserRankInfo holds one user's id, nickname, rank, duration
 * text, Score and TotalSocre as floats, TotalCount, picture URL and two flags.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class RankListResponse extends Response {
    /**
     * Null until setTop runs; the given list is stored by reference.
     */
    private List<UserRankInfo> Top;
    /**
     * Set independently of Top; nothing in this class checks whether this entry also appears in
     * the list.
     */
    private UserRankInfo User;
    private String RankName;

    public List<UserRankInfo> getTop() {
        return Top;
    }

    public void setTop(List<UserRankInfo> Top) {
        this.Top = Top;
    }

    public UserRankInfo getUser() {
        return User;
    }

    public void setUser(UserRankInfo User) {
        this.User = User;
    }

    public String getRankName() {
        return RankName;
    }

    public void setRankName(String rankName) {
        RankName = rankName;
    }

    public static class UserRankInfo {
        private int UserId;
        private String NickName;
        private int Rank;
        /**
         * Duration is text, not a number, so any arithmetic on it needs parsing by the caller.
         */
        private String Duration;
        private float Score;
        /**
         * Spelled TotalSocre in the field and both accessors, so code must use getTotalSocre and
         * setTotalSocre.
         */
        private float TotalSocre;
        private int TotalCount;
        private String PicUrl;
        private boolean IsMakeUp;
        private boolean IsNormal;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int rank) {
            Rank = rank;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String duration) {
            Duration = duration;
        }

        public float getScore() {
            return Score;
        }

        public void setScore(float score) {
            Score = score;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        public float getTotalSocre() {
            return TotalSocre;
        }

        public void setTotalSocre(float totalSocre) {
            TotalSocre = totalSocre;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String PicUrl) {
            this.PicUrl = PicUrl;
        }

        /**
         * The accessors for IsMakeUp and IsNormal drop the Is prefix, as isMakeUp with setMakeUp
         * and isNormal with setNormal, so name-based bean lookups see the properties makeUp and
         * normal.
         */
        public boolean isMakeUp() {
            return IsMakeUp;
        }

        public void setMakeUp(boolean makeUp) {
            IsMakeUp = makeUp;
        }

        public boolean isNormal() {
            return IsNormal;
        }

        public void setNormal(boolean normal) {
            IsNormal = normal;
        }
    }
}
