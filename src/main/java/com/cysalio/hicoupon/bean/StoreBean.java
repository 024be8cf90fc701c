/*
 * Single-store detail response whose rows carry store number, names and descriptions, focus flag,
 * activity name and picture, bilingual area info, hours, phone, pay and coupon support, and
 * latitude and longitude, all as strings.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

public class StoreBean extends BaseBean {

    public List<DataList> DataList;

    public static class DataList {
        public String storeNum;
        public String nameCn;
        public String description;
        public String descriCn;
        public String isFocus;
        public String activeNameCh;
        public String activePicName;
        public String areaInfoCh;
        public String storeHours;
        public String mobilePhone;
        public String supportPay;
        public String supportCoupon;
        public String lat;
        public String lng;
        public String areaInfoEn;
    }
}
