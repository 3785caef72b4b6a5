/*
 * Mutable data holder for one group-purchase record: ids, state codes, prices, expiry, share texts
 * and three lists. The list element types (rule strings, User and Book) match the item types of
 * RuleRecyclerAdapter, UserRecyclerAdapter and BookRecyclerAdapter. Every getter returns its field
 * as stored, except getGrouponPrice, which rounds. List getters and setters pass the reference
 * itself, so a caller that changes a returned list changes this object's state too.
 */
package com.solvito.newer.tiku.group_book.bean;

import java.util.List;

public class GroupInfo {

    /**
     * Plain int; no method in this class reads or checks it.
     */
    private int MsgCode;
    private int GrouponId;
    private int GroupInfoId;
    private int SubjectParentId;
    private int CreateUserId;
    private String GoodsName;
    /**
     * ExpireTime and ExpireTimeStamp are stored independently, and nothing here keeps the text and
     * the int in step.
     */
    private String ExpireTime;
    private int ExpireTimeStamp;
    /**
     * Stored unrounded; only the getter rounds it, so toString prints the raw value.
     */
    private float GrouponPrice;
    /**
     * Unlike GrouponPrice, this is returned exactly as set, with no rounding.
     */
    private float GrouponSuccessPrice;
    private String ShareImageUrl;
    /**
     * Plain count with no bounds check; a negative value is stored as given.
     */
    private int RestUser;
    /**
     * UserState, GroupInfoState and GrouponState are three separate int codes, each set and read
     * as-is, with no validation or named values in this class.
     */
    private int UserState;
    private int GroupInfoState;
    private int GrouponState;
    private String ReceivePageGoodsName;
    private String ReceivePageText;
    private String ShareText;
    /**
     * Each list stays null until its setter runs, because no field initializer creates one, so
     * callers must check before iterating.
     */
    private List<String> GrouponRule;
    private List<User> UserList;
    private List<Book> GoodsList;
    /**
     * Defaults to false and is the one field toString does not print.
     */
    private boolean userPayed;

    public boolean isUserPayed() {
        return userPayed;
    }

    public void setUserPayed(boolean userPayed) {
        this.userPayed = userPayed;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int MsgCode) {
        // The parameter shares the field's name, so "this." is what makes the assignment reach the
        // field; the other setters here follow the same pattern.
        this.MsgCode = MsgCode;
    }

    public int getGrouponId() {
        return GrouponId;
    }

    public void setGrouponId(int GrouponId) {
        this.GrouponId = GrouponId;
    }

    public int getGroupInfoId() {
        return GroupInfoId;
    }

    public void setGroupInfoId(int GroupInfoId) {
        this.GroupInfoId = GroupInfoId;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int SubjectParentId) {
        this.SubjectParentId = SubjectParentId;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public int getExpireTimeStamp() {
        return ExpireTimeStamp;
    }

    public void setExpireTimeStamp(int ExpireTimeStamp) {
        this.ExpireTimeStamp = ExpireTimeStamp;
    }

    /**
     * Price rounded to two decimal places.
     */
    public float getGrouponPrice() {
        // Scales by 100, rounds half up to an int with Math.round, then divides back as a float.
        // For example, 19.996 becomes 1999.6, rounds to 2000 and returns 20.0. The result is still
        // a float, so most two-decimal values are only approximated. Scaled amounts beyond
        // Integer.MAX_VALUE clamp to it.
        return Math.round(GrouponPrice * 100.0F) / 100.0F;
    }

    public void setGrouponPrice(float GrouponPrice) {
        this.GrouponPrice = GrouponPrice;
    }

    public float getGrouponSuccessPrice() {
        return GrouponSuccessPrice;
    }

    public void setGrouponSuccessPrice(float GrouponSuccessPrice) {
        this.GrouponSuccessPrice = GrouponSuccessPrice;
    }

    public String getShareImageUrl() {
        return ShareImageUrl;
    }

    public void setShareImageUrl(String ShareImageUrl) {
        this.ShareImageUrl = ShareImageUrl;
    }

    public int getRestUser() {
        return RestUser;
    }

    public void setRestUser(int RestUser) {
        this.RestUser = RestUser;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int UserState) {
        this.UserState = UserState;
    }

    public int getGroupInfoState() {
        return GroupInfoState;
    }

    public void setGroupInfoState(int GroupInfoState) {
        this.GroupInfoState = GroupInfoState;
    }

    public int getGrouponState() {
        return GrouponState;
    }

    public void setGrouponState(int GrouponState) {
        this.GrouponState = GrouponState;
    }

    public String getReceivePageGoodsName() {
        return ReceivePageGoodsName;
    }

    public void setReceivePageGoodsName(String ReceivePageGoodsName) {
        this.ReceivePageGoodsName = ReceivePageGoodsName;
    }

    public String getReceivePageText() {
        return ReceivePageText;
    }

    public void setReceivePageText(String ReceivePageText) {
        this.ReceivePageText = ReceivePageText;
    }

    public String getShareText() {
        return ShareText;
    }

    public void setShareText(String ShareText) {
        this.ShareText = ShareText;
    }

    public List<String> getGrouponRule() {
        return GrouponRule;
    }

    public void setGrouponRule(List<String> GrouponRule) {
        this.GrouponRule = GrouponRule;
    }

    public List<User> getUserList() {
        return UserList;
    }

    public void setUserList(List<User> UserList) {
        this.UserList = UserList;
    }

    public List<Book> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<Book> GoodsList) {
        this.GoodsList = GoodsList;
    }

    @Override
    public String toString() {
        // Concatenates every field except userPayed. GrouponPrice appears unrounded, and each list
        // prints through its own toString, which in turn uses the User and Book toString for their
        // elements.
        return "GroupInfo{" +
                "MsgCode=" + MsgCode +
                ", GrouponId=" + GrouponId +
                ", GroupInfoId=" + GroupInfoId +
                ", SubjectParentId=" + SubjectParentId +
                ", CreateUserId=" + CreateUserId +
                ", GoodsName='" + GoodsName + '\'' +
                ", ExpireTime='" + ExpireTime + '\'' +
                ", ExpireTimeStamp=" + ExpireTimeStamp +
                ", GrouponPrice=" + GrouponPrice +
                ", GrouponSuccessPrice=" + GrouponSuccessPrice +
                ", ShareImageUrl='" + ShareImageUrl + '\'' +
                ", RestUser=" + RestUser +
                ", UserState=" + UserState +
                ", GroupInfoState=" + GroupInfoState +
                ", GrouponState=" + GrouponState +
                ", ReceivePageGoodsName='" + ReceivePageGoodsName + '\'' +
                ", ReceivePageText='" + ReceivePageText + '\'' +
                ", ShareText='" + ShareText + '\'' +
                ", GrouponRule=" + GrouponRule +
                ", UserList=" + UserList +
                ", GoodsList=" + GoodsList +
                '}';
    }
}
