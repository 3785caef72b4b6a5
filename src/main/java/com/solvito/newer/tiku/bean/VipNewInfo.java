/*
 * Describes one membership level: id, recommend flag, description, CCID, name and a list of
 * MemberNewInfo entries under it, all plain fields with no checks.
 */
package com.solvito.newer.tiku.bean;

import com.solvito.tiku.info.MemberNewInfo;

import java.util.List;

/**
 * 会员级别信息及其下属的会员类
 */
public class VipNewInfo {

    /**
     * vip级别 [1:普通会员 2:高级会员]
     */

    private int LevelId;
    /**
     * 是否推荐 是(1) [0:否 1:是]
     */
    private boolean IsRecommend;
    /**
     * 该vip级别的详细描述
     */
    private String Description;
    /**
     * 机构CCID
     */
    private String CCID;
    /**
     * 名称
     */
    private String LevelName;
    /**
     * No access modifier, so any class in this package can read or replace the list directly,
     * bypassing setPris.
     */
    List<MemberNewInfo> Pris;


    public int getLevelId() {
        return this.LevelId;
    }

    public void setLevelId(int LevelId) {
        this.LevelId = LevelId;
    }

    public void setIsRecommend(boolean IsRecommend) {
        this.IsRecommend = IsRecommend;
    }

    /**
     * Getter and setter both keep the Is in the name, so the bean property is isRecommend.
     */
    public boolean getIsRecommend() {
        return this.IsRecommend;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setCCID(String CCID) {
        this.CCID = CCID;
    }

    public String getCCID() {
        return this.CCID;
    }

    /**
     * LevelName has a getter but no setter, so code outside the class can't assign it through a
     * method.
     */
    public String getLevelName() {
        return this.LevelName;
    }

    public void setPris(List<MemberNewInfo> Pris) {
        this.Pris = Pris;
    }

    public List<MemberNewInfo> getPris() {
        return this.Pris;
    }
}
