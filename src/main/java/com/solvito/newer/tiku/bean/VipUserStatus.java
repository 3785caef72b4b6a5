/*
 * Extends Response with the user's VIP state: trial and validity as int flags, an expiry date as
 * text, a day count to expiry and a numeric VIP type. toString prints only these five fields and
 * does not call super.toString().
 */
package com.solvito.newer.tiku.bean;

public class VipUserStatus extends Response {
    private int Triable;
    private int IsValid;
    private String ExpireDate;
    private int DaysToExpire;
    /**
     * An int here, while VipPrivilegeRes keeps VipType as a String, so comparing the two needs an
     * explicit conversion.
     */
    private int VipType;

    public int getTriable() {
        return Triable;
    }

    public void setTriable(int triable) {
        Triable = triable;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public int getDaysToExpire() {
        return DaysToExpire;
    }

    public void setDaysToExpire(int daysToExpire) {
        DaysToExpire = daysToExpire;
    }

    public int getVipType() {
        return VipType;
    }

    public void setVipType(int vipType) {
        VipType = vipType;
    }

    @Override
    public String toString() {
        return "VipUserStatus{" +
                "Triable=" + Triable +
                ", IsValid=" + IsValid +
                ", ExpireDate='" + ExpireDate + '\'' +
                ", DaysToExpire=" + DaysToExpire +
                ", VipType=" + VipType +
                '}';
    }
}
