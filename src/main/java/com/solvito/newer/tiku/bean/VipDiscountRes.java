/*
 * Wraps a discount result: Response is parameterised with VipDiscountData, which pairs an int
 * discount type with a float discount, and the enum gives named codes to compare that type with.
 */
package com.solvito.newer.tiku.bean;

public class VipDiscountRes extends Response<VipDiscountRes.VipDiscountData> {
    /**
     * Each constant carries its own int code, read through value(); there is no lookup from code
     * back to constant, so matching means comparing, e.g. DiscountType 8 equals GPSJ.value().
     */
    public enum VipDiscountType{
        GPSJ(8), // 高频试卷
        JCQH(10), //基础强化
        JPSTJ(45), //精品试题集
        ZJKSP(50), //最近考试排行
        ZJKJY(60),
        TFMJ(40),
        YHJF(20),
        MKJX(70); //每课精讲

        private int value;
        VipDiscountType(int value){
            this.value = value;
        }

        public int value(){
            return value;
        }
    }


    /**
     * Inner, not static, so creating one needs an enclosing VipDiscountRes instance.
     */
    public class VipDiscountData{

        /**
         * 类型，与discount配合使用，在不同的产品上，type所代表的折扣产品是不一样的
         */
        private int DiscountType;
        /**
         * 折扣，当一个产品的折扣等于1，那么该产品是不打折产品
         */
        private float Discount;

        public int getDiscountType() {
            return DiscountType;
        }

        public void setDiscountType(int discountType) {
            DiscountType = discountType;
        }

        public float getDiscount() {
            return Discount;
        }

        public void setDiscount(float discount) {
            Discount = discount;
        }

        @Override
        public String toString() {
            return "VipDiscountData{" +
                    "DiscountType=" + DiscountType +
                    ", Discount=" + Discount +
                    '}';
        }
    }
}
