/*
 * A plain bean with one getter and setter per field and no checks; every field starts null.
 * PayControllerBase reads mBankInfo for the accepted certificate types, and the other fields carry
 * the values of the form.
 */
package com.baidu.wallet.paysdk.datamodel;

/** The card form as filled in: the card's bank info and the values typed or taken from the cache. */
public class BindCardRequest {
    /**
     * While this is null, PayControllerBase finds no certificate types and
     * getCurrentCertificateType answers null.
     */
    private GetCardInfoResponse mBankInfo;
    private String mCvv;
    private String mValidDate;
    private String mName;
    private String mIdCard;
    private String mPhone;
    /**
     * Unlike the other fields, it has no m prefix, and its accessors follow that name.
     */
    private String certificateType;

    public GetCardInfoResponse getmBankInfo() { return mBankInfo; }
    public void setmBankInfo(GetCardInfoResponse bankInfo) { mBankInfo = bankInfo; }
    public String getmCvv() { return mCvv; }
    public void setmCvv(String cvv) { mCvv = cvv; }
    public String getmValidDate() { return mValidDate; }
    public void setmValidDate(String validDate) { mValidDate = validDate; }
    public String getmName() { return mName; }
    public void setmName(String name) { mName = name; }
    public String getmIdCard() { return mIdCard; }
    public void setmIdCard(String idCard) { mIdCard = idCard; }
    public String getmPhone() { return mPhone; }
    public void setmPhone(String phone) { mPhone = phone; }
    public String getCertificateType() { return certificateType; }
    public void setCertificateType(String type) { certificateType = type; }
}
