/*
 * Notice list response: each row has a store id, bilingual store names and bilingual message text.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

public class NoticeListBean extends BaseBean {
    public List<DataList> DataList;


    public static class DataList {
       public String storeId;
        public String nameCn;
        public String nameEn;
        public String msgCh;
        public String msgEn;
    }
}
