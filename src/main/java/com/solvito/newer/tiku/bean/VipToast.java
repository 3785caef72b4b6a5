/*
 * Carries VIP promotion display data: a status code and message, sale and display flags, title and
 * description texts, three price strings and start and end times as text. Accessors only store and
 * return values, with no parsing or checks. toString prints every field except ToastTitle.
 */
package com.solvito.newer.tiku.bean;

/**
 * 首页和致命记录页会员横向展示数据
 */

public class VipToast {
    /**
     * ToastTitle and Title are independent fields; setting one leaves the other unchanged.
     */
    private String ToastTitle;//标题

    public String getToastTitle() {
        return ToastTitle;
    }

    public void setToastTitle(String toastTitle) {
        ToastTitle = toastTitle;
    }

    private int S;
    private int MsgCode;
    private String Msg;
    private boolean HasSale;
    private boolean HasToast;//是否显示
    private String Title;//标题
    /**
     * OriPrice, CurPrice and Price are separate strings, and nothing here keeps them consistent.
     * Any comparison or arithmetic needs parsing first, and a non-numeric value would fail there.
     */
    private String OriPrice;
    private String CurPrice;
    /**
     * Start and End are kept as raw text, and this class fixes no date format.
     */
    private String Start;//开始时间
    private String End;//结束时间
    private String Desc;//文案
    private String Price;//当前价格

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
     * Boolean getters here use the is prefix, unlike the get-prefixed boolean getters in
     * VipPrivilegeRes.
     */
    public boolean isHasSale() {
        return HasSale;
    }

    public void setHasSale(boolean hasSale) {
        HasSale = hasSale;
    }

    public boolean isHasToast() {
        return HasToast;
    }

    public void setHasToast(boolean hasToast) {
        HasToast = hasToast;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOriPrice() {
        return OriPrice;
    }

    public void setOriPrice(String oriPrice) {
        OriPrice = oriPrice;
    }

    public String getCurPrice() {
        return CurPrice;
    }

    public void setCurPrice(String curPrice) {
        CurPrice = curPrice;
    }

    public String getStart() {
        return Start;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getEnd() {
        return End;
    }

    public void setEnd(String end) {
        End = end;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * String fields are wrapped in single quotes and ints and booleans are not. A null Msg prints
     * as Msg='null', so a null cannot be told apart from the text "null".
     */
    @Override
    public String toString() {
        return "VipToast{" +
                "S=" + S +
                ", MsgCode=" + MsgCode +
                ", Msg='" + Msg + '\'' +
                ", HasSale=" + HasSale +
                ", HasToast=" + HasToast +
                ", Title='" + Title + '\'' +
                ", OriPrice='" + OriPrice + '\'' +
                ", CurPrice='" + CurPrice + '\'' +
                ", Start='" + Start + '\'' +
                ", End='" + End + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Price='" + Price + '\'' +
                '}';
    }
}
