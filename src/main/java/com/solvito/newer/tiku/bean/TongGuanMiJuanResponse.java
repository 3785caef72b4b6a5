/*
 * Holds one pass-paper product as received by the app: buy and sale flags, names and detail text,
 * banners, teachers, service items, an optional sale block, top evaluations, prices, share text
 * and stock counts. Every field is a plain value with a getter and setter and no checks, so
 * whatever a caller sets is stored as is. ServiceItem and SaleInfo are inner, not static, classes,
 * so each instance is tied to an enclosing TongGuanMiJuanResponse. The class extends Response
 * without a type argument and is Serializable, so its non-static fields, nested lists included,
 * are written when it is serialized.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通关密卷获取到的数据结构体
 */
public class TongGuanMiJuanResponse extends Response implements Cloneable, Serializable {

    /**
     * Fixed so that instances written earlier can still be read after recompiling; changing it
     * makes Java reject older serialized data with an InvalidClassException.
     */
    private static final long serialVersionUID = -5986437513238430027L;
    /**
     * Stays null until setTeachers is called, since no list is created up front; readers should
     * allow for null.
     */
    private List<MiJuanTeacher> Teachers;
    /**
     * Returns the stored list itself, not a copy, so edits made through the result change this
     * object.
     */
    public  List<MiJuanTeacher> getTeachers() {
        return Teachers;
    }


    public void setTeachers(List<MiJuanTeacher> teachers) {
        Teachers = teachers;
    }

    /**
     * Booleans default to false and numbers to 0 when never set, so an unset IsBuy can't be told
     * apart from one set to false.
     */
    private boolean IsBuy;
    private boolean IsSale;
    private int TongGuanMiJuanId;
    private int EvaluationCount;
    private String TongGuanMiJuanName;
    private String EvalStr;
    private String GoodEvaluationRatio;
    private List<String> TongGuanMiJuanDetail;
    private String TongGuanMiJuanShortName;
    private List<String> BannerList;
    private List<ServiceItem> ServiceList;
    /**
     * The field shares its name with the nested type; in an expression inside this class the name
     * SaleInfo means this field, so a reference to the type there needs the qualified name
     * TongGuanMiJuanResponse.SaleInfo.
     */
    private SaleInfo SaleInfo;
    private List<Evaluation> TopEvaluation;
    /**
     * Stored as a double, so amounts like 0.1 are binary approximations; keep that in mind when
     * comparing or adding prices.
     */
    private double NormalPrice;
    private String ExpireTime;
    private String ShareDesc;
    private String ShareTitle;
    private String PromotionImg;
    private int ProductCount;//商品总数
    private int LastCount;//剩余册数


    public boolean isBuy() {
        return IsBuy;
    }

    public void setBuy(boolean buy) {
        IsBuy = buy;
    }

    public boolean isSale() {
        return IsSale;
    }

    public void setSale(boolean sale) {
        IsSale = sale;
    }

    public int getTongGuanMiJuanId() {
        return TongGuanMiJuanId;
    }

    public void setTongGuanMiJuanId(int tongGuanMiJuanId) {
        TongGuanMiJuanId = tongGuanMiJuanId;
    }

    public int getEvaluationCount() {
        return EvaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        EvaluationCount = evaluationCount;
    }

    public String getTongGuanMiJuanName() {
        return TongGuanMiJuanName;
    }

    public void setTongGuanMiJuanName(String tongGuanMiJuanName) {
        TongGuanMiJuanName = tongGuanMiJuanName;
    }

    public String getEvalStr() {
        return EvalStr;
    }

    public void setEvalStr(String evalStr) {
        EvalStr = evalStr;
    }

    public String getGoodEvaluationRatio() {
        return GoodEvaluationRatio;
    }

    public void setGoodEvaluationRatio(String goodEvaluationRatio) {
        GoodEvaluationRatio = goodEvaluationRatio;
    }

    public List<String> getTongGuanMiJuanDetail() {
        return TongGuanMiJuanDetail;
    }

    public void setTongGuanMiJuanDetail(List<String> tongGuanMiJuanDetail) {
        TongGuanMiJuanDetail = tongGuanMiJuanDetail;
    }

    public String getTongGuanMiJuanShortName() {
        return TongGuanMiJuanShortName;
    }

    public void setTongGuanMiJuanShortName(String tongGuanMiJuanShortName) {
        TongGuanMiJuanShortName = tongGuanMiJuanShortName;
    }

    public List<String> getBannerList() {
        return BannerList;
    }

    public void setBannerList(List<String> bannerList) {
        BannerList = bannerList;
    }

    public List<ServiceItem> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<ServiceItem> serviceList) {
        ServiceList = serviceList;
    }

    public SaleInfo getSaleInfo() {
        return SaleInfo;
    }

    public void setSaleInfo(SaleInfo saleInfo) {
        SaleInfo = saleInfo;
    }

    public List<Evaluation> getTopEvaluation() {
        return TopEvaluation;
    }

    public void setTopEvaluation(List<Evaluation> topEvaluation) {
        TopEvaluation = topEvaluation;
    }

    public double getNormalPrice() {
        return NormalPrice;
    }

    public void setNormalPrice(double normalPrice) {
        NormalPrice = normalPrice;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }


    public String getShareDesc() {
        return ShareDesc;
    }

    public void setShareDesc(String shareDesc) {
        ShareDesc = shareDesc;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }

    public int getLastCount() {
        return LastCount;
    }

    public void setLastCount(int lastCount) {
        LastCount = lastCount;
    }

    public String getPromotionImg() {
        return PromotionImg;
    }

    public void setPromotionImg(String promotionImg) {
        PromotionImg = promotionImg;
    }

    /**
     * Builds a one-line dump: null values print as null, strings are wrapped in single quotes, and
     * lists use their own toString, so a detail list of "a" and "b" shows as
     * TongGuanMiJuanDetail='[a, b]'. SaleInfo has no toString, so it prints as class name and hash
     * code. ShareDesc, ShareTitle, PromotionImg, ProductCount and LastCount are not in the text.
     */
    @Override
    public String toString() {
        return "TongGuanMiJuanResponse{" +
                "IsBuy=" + IsBuy +
                ", IsSale=" + IsSale +
                ", TongGuanMiJuanId=" + TongGuanMiJuanId +
                ", EvaluationCount=" + EvaluationCount +
                ", TongGuanMiJuanName='" + TongGuanMiJuanName + '\'' +
                ", EvalStr='" + EvalStr + '\'' +
                ", GoodEvaluationRatio='" + GoodEvaluationRatio + '\'' +
                ", TongGuanMiJuanDetail='" + TongGuanMiJuanDetail + '\'' +
                ", TongGuanMiJuanShortName='" + TongGuanMiJuanShortName + '\'' +
                ", BannerList=" + BannerList +
                ", ServiceList=" + ServiceList +
                ", SaleInfo=" + SaleInfo +
                ", TopEvaluation=" + TopEvaluation +
                ", Teachers=" + Teachers +
                ", NormalPrice=" + NormalPrice +
                ", ExpireTime='" + ExpireTime + '\'' +
                '}';
    }


    /**
     * Creating one needs an enclosing instance (outer.new ServiceItem()), and serializing it also
     * writes that enclosing TongGuanMiJuanResponse through its hidden outer reference.
     */
    public class ServiceItem implements Serializable{

        private static final long serialVersionUID = 6647144640621735688L;
        private int ServiceId;
        private String ServiceName;
        private String ServiceDescription;

        public int getServiceId() {
            return ServiceId;
        }

        public void setServiceId(int serviceId) {
            ServiceId = serviceId;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public void setServiceName(String serviceName) {
            ServiceName = serviceName;
        }

        public String getServiceDescription() {
            return ServiceDescription;
        }

        public void setServiceDescription(String serviceDescription) {
            ServiceDescription = serviceDescription;
        }

        /**
         * Prints all three fields, quoting the strings, e.g. ServiceItem{ServiceId=1,
         * ServiceName='x', ServiceDescription='y'}.
         */
        @Override
        public String toString() {
            return "ServiceItem{" +
                    "ServiceId=" + ServiceId +
                    ", ServiceName='" + ServiceName + '\'' +
                    ", ServiceDescription='" + ServiceDescription + '\'' +
                    '}';
        }
    }

    /**
     * Also bound to an enclosing instance, with the same serialization effect as ServiceItem.
     */
    public class SaleInfo implements Serializable{
        private static final long serialVersionUID = 368011154059835257L;

        private String DiscountName;

        /**
         * OriPrice and SalePrice are independent doubles; nothing here keeps SalePrice at or below
         * OriPrice.
         */
        private double OriPrice;

        private double SalePrice;

        /**
         * Held as text with no parsing or format check.
         */
        private String EndDate;

        public String getDiscountName() {
            return DiscountName;
        }

        public void setDiscountName(String discountName) {
            DiscountName = discountName;
        }


        public double getOriPrice() {
            return OriPrice;
        }

        public void setOriPrice(double oriPrice) {
            OriPrice = oriPrice;
        }

        public double getSalePrice() {
            return SalePrice;
        }

        public void setSalePrice(double salePrice) {
            SalePrice = salePrice;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }
    }


}
