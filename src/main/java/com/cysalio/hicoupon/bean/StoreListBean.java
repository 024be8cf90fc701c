/*
 * Store list response: each row has store, merchant and trade ids, bilingual names, addresses and
 * area info, a type name, picture name, distance, average spend and opening hours, all strings.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

public class StoreListBean extends BaseBean {

    public List<DataList> DataList;

    public static class DataList {
        public String storeId;
        public String nameCn;
        public String nameEn;
        public String wholeNameCh;
        public String wholeNameEn;
        public String typeName;
        public String areaInfoCh;
        public String areaInfoEn;
        public String picName;
        public String distance;
        public String averageConsume;
        public String tradeId;
        public String storeHours;
        public String merchantId;
    }
}
