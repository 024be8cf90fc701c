/*
 * A user's collected coupons: each row pairs coupon fields (number, collect and end times, status)
 * with activeType, discountRate, minusConsume and minusDiscount, the same inputs
 * CouponBean.discountStr takes. Each row also carries merchant id, logo and bilingual texts.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

public class MyCouponEntity extends BaseBean {

    public List<DataList> DataList;


    public static class DataList {
        public String collectTime;
        public String activeNameCh;
        public String activeNameEn;
        public String details;
        public String discountRate;
        public String minusConsume;
        public String minusDiscount;
        public String couponNumber;
        public String couponTimeEndView;
        public String wholeNameCh;
        public String wholeNameEn;
        public String couponStatus;
        public String merchantId;
        public String activeType;
        public String logo;
        public String guidetipCh;
        public String guidetipEn;
    }
}
