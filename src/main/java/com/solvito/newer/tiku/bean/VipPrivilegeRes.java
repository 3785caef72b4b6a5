/*
 * Mutable holder for a VIP privilege response: a status code and message, the VIP type, trial and
 * total-day counts, on/off flags for three privilege groups at three levels each, print and
 * paper-download switches, lists of integer codes, upgrade pricing, an expiry text, and nested
 * subject and new-user config objects. Each field has a plain getter and setter with no checks or
 * derived values, so an unset int reads 0, an unset boolean reads false and an unset list, string
 * or object reads null. The nested VipPrivilege enum ties each privilege name to a fixed integer
 * code, returned by value().
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipPrivilegeRes {
    /**
     * These three fields are protected rather than private, so subclasses and same-package classes
     * can read and write them without the accessors.
     */
    protected int S;
    protected int MsgCode;
    protected String Msg;

    private String VipType;//Vip类型对应的常量
    private int Triable;//是否有使用过vip 值为1表示用过
    private int TotalVip;//总共有多少天vip时间

    /**
     * In the LevelG_N flags the digit G picks the group and N the level; the groups 1, 2 and 4
     * match the VipPrivilege codes of VideoParsing, LivePlayback and Unlock. A reader must compare
     * each flag to 1, not test for any non-zero value.
     */
    private int Level1_1;//视频解析 等级1权益文案 （1 开启  0 关闭）
    private int Level1_2;//视频解析 等级2权益文案 （1 开启  0 关闭）
    private int Level1_3;//视频解析 等级3权益文案 （1 开启  0 关闭）

    private int Level2_1;//视频回放 等级1权益文案 （1 开启  0 关闭）
    private int Level2_2;//视频回放 等级2权益文案 （1 开启  0 关闭）
    private int Level2_3;//视频回放 等级3权益文案 （1 开启  0 关闭）

    private int Level4_1;//解锁 等级1权益文案 （1 开启  0 关闭）
    private int Level4_2;//解锁 等级2权益文案 （1 开启  0 关闭）
    private int Level4_3;//解锁 等级3权益文案 （1 开启  0 关闭）

    /**
     * This switch is a boolean, while the two print switches below are ints, so the two kinds of
     * flag are read differently: this one directly, the others by comparing to 1.
     */
    private boolean UsingOpenPaper;//试卷下载 值为true显示试卷格式

    private int NonVipPrint;//题卡打印 只要这个值为1就显示题卡打印

    private int VipPrint; //vip打印权限 1显示

    private NewRegisteredUserConfigInfo NewRegisteredUserConfig;//首页新注册用户vip设置

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this object. The result is null until setPris is called.
     */
    public List<Integer> getPris() {
        return Pris;
    }

    public void setPris(List<Integer> pris) {
        Pris = pris;
    }

    public List<Integer> getLocks() {
        return Locks;
    }

    public void setLocks(List<Integer> locks) {
        Locks = locks;
    }

    /**
     * These fields are declared after their accessors, and field order has no effect on behaviour.
     * Both lists hold bare integers, which only match VipPrivilege codes if compared with value().
     */
    private List<Integer> Pris;//非vip用户
    private List<Integer> Locks;//vip用户

    /**
     * An int flag rather than a boolean, like Triable, so callers compare it to a number.
     */
    private int HasVipPrivilege;//是否有vip权限

    public int getHasVipPrivilege() {
        return HasVipPrivilege;
    }

    public void setHasVipPrivilege(int hasVipPrivilege) {
        HasVipPrivilege = hasVipPrivilege;
    }

    public int getTriable() {
        return Triable;
    }

    public void setTriable(int triable) {
        Triable = triable;
    }

    public int getTotalVip() {
        return TotalVip;
    }

    public void setTotalVip(int totalVip) {
        TotalVip = totalVip;
    }

    private int IsSetFree;//是否上传免费字段
    private int ShowCount;//是否显示数量

    public int getIsSetFree() {
        return IsSetFree;
    }

    public void setIsSetFree(int isSetFree) {
        IsSetFree = isSetFree;
    }

    public int getShowCount() {
        return ShowCount;
    }

    public void setShowCount(int showCount) {
        ShowCount = showCount;
    }

    public List<Integer> getToasts() {
        return Toasts;
    }

    public void setToasts(List<Integer> toasts) {
        Toasts = toasts;
    }

    /**
     * Like Pris and Locks, this list is shared by reference with whoever set it.
     */
    private List<Integer> Toasts; //显示toast的列表

    public String getVipType() {
        return VipType;
    }

    public void setVipType(String vipType) {
        VipType = vipType;
    }

    public String getTitleDesc() {
        return TitleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        TitleDesc = titleDesc;
    }

    private String TitleDesc;//标题文案
    /**
     * The config object and the HasSubjectConfig flag below are set separately, and neither setter
     * updates the other. A true flag therefore does not guarantee a non-null config, so both need
     * checking.
     */
    private VipSubjectConfigInfo VipSubjectConfig;

    public void setVipSubjectConfig(VipSubjectConfigInfo vipSubjectConfig) {
        VipSubjectConfig = vipSubjectConfig;
    }

    public VipSubjectConfigInfo getVipSubjectConfig() {
        return VipSubjectConfig;
    }

    //用户当前vip等级
    private int UserVipLevel;

    public void setUserVipLevel(int userVipLevel) {
        UserVipLevel = userVipLevel;
    }

    public int getUserVipLevel() {
        return UserVipLevel;
    }

    //是否可以升级
    private boolean CanUpgrade;

    public void setCanUpgrade(boolean canUpgrade) {
        CanUpgrade = canUpgrade;
    }

    /**
     * This boolean getter uses the get prefix, not is, so tools that look for isCanUpgrade will
     * not find it.
     */
    public boolean getCanUpgrade() {
        return CanUpgrade;
    }

    // 升级需要增购会员剩余天数
    private int RemainDays;

    public void setRemainDays(int remainDays) {
        RemainDays = remainDays;
    }

    public int getRemainDays() {
        return RemainDays;
    }

    // 升级需要增购会员差价
    private double BuyAmount;

    /**
     * The parameter is an int, widened to double on assignment, so setBuyAmount(30) stores 30.0
     * and getBuyAmount returns 30.0. A fractional amount cannot be passed through this setter.
     */
    public void setBuyAmount(int buyAmount) {
        BuyAmount = buyAmount;
    }

    public double getBuyAmount() {
        return BuyAmount;
    }

    //升级需要增购天数
    private int BuyLength;

    public void setBuyLength(int buyLength) {
        BuyLength = buyLength;
    }

    public int getBuyLength() {
        return BuyLength;
    }

    //是否有科目配置
    private boolean HasSubjectConfig;

    public void setHasSubjectConfig(boolean hasSubjectConfig) {
        HasSubjectConfig = hasSubjectConfig;
    }

    public boolean getHasSubjectConfig() {
        return HasSubjectConfig;
    }

    //vip过期时间
    private String ExpireTime;

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    //购买页点击去开通 跳转到的vip等级
    private int JumpVipLevel;

    public int getJumpVipLevel() {
        return JumpVipLevel;
    }

    public void setJumpVipLevel(int jumpVipLevel) {
        JumpVipLevel = jumpVipLevel;
    }

    //限时活动倒计时
    private double LimitCountDown;

    /**
     * A double with no unit stated here; whoever sets and reads it must agree on seconds or
     * milliseconds.
     */
    public void setLimitCountDown(double limitCountDown) {
        LimitCountDown = limitCountDown;
    }

    public double getLimitCountDown() {
        return LimitCountDown;
    }

    public void setLevel1_1(int level1_1) {
        Level1_1 = level1_1;
    }

    public int getLevel1_1() {
        return Level1_1;
    }

    public void setLevel1_2(int level1_2) {
        Level1_2 = level1_2;
    }

    public int getLevel1_2() {
        return Level1_2;
    }

    public void setLevel1_3(int level1_3) {
        Level1_3 = level1_3;
    }

    public int getLevel1_3() {
        return Level1_3;
    }

    public void setLevel2_1(int level2_1) {
        Level2_1 = level2_1;
    }

    public int getLevel2_1() {
        return Level2_1;
    }

    public void setLevel2_2(int level2_2) {
        Level2_2 = level2_2;
    }

    public int getLevel2_2() {
        return Level2_2;
    }

    public void setLevel2_3(int level2_3) {
        Level2_3 = level2_3;
    }

    public int getLevel2_3() {
        return Level2_3;
    }

    public void setLevel4_1(int level4_1) {
        Level4_1 = level4_1;
    }

    public int getLevel4_1() {
        return Level4_1;
    }

    public void setLevel4_2(int level4_2) {
        Level4_2 = level4_2;
    }

    public int getLevel4_2() {
        return Level4_2;
    }

    public void setLevel4_3(int level4_3) {
        Level4_3 = level4_3;
    }

    public int getLevel4_3() {
        return Level4_3;
    }

    public void setUsingOpenPaper(boolean usingOpenPaper) {
        UsingOpenPaper = usingOpenPaper;
    }

    public boolean getUsingOpenPaper() {
        return UsingOpenPaper;
    }

    public void setNonVipPrint(int nonVipPrint) {
        NonVipPrint = nonVipPrint;
    }

    public int getNonVipPrint() {
        return NonVipPrint;
    }

    public void setVipPrint(int vipPrint) {
        VipPrint = vipPrint;
    }

    public int getVipPrint() {
        return VipPrint;
    }

    public void setNewRegisteredUserConfig(NewRegisteredUserConfigInfo newRegisteredUserConfig) {
        NewRegisteredUserConfig = newRegisteredUserConfig;
    }

    public NewRegisteredUserConfigInfo getNewRegisteredUserConfig() {
        return NewRegisteredUserConfig;
    }

    /**
     * Each constant carries a fixed code from 1 to 9 that differs from its ordinal by one; for
     * example, VideoParsing has ordinal() 0 but value() 1. Matching against the integer lists must
     * therefore use value().
     */
    public enum VipPrivilege {
        VideoParsing(1),//视频解析
        LivePlayback(2),//直播回放
        PurchaseDiscount(3),//购买折扣
        Unlock(4),//解锁
        NoAd(5),//去除广告
        MockParsingFree(6),//模考解析免费
        MockMakeUpExam(7),//会员可补考
        VipClock(8),//会员心法
        VipExcellentCourses(9);//会员堂

        /**
         * Assigned only in the constructor and never changed, since the enum has no setter.
         */
        private int value;

        VipPrivilege(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
