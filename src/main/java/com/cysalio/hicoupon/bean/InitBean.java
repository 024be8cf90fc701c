/*
 * Initial-download response whose DataList is a list of lists. Each inner row has fields for three
 * kinds of data: an area (id, name, parentId), a dictionary entry and a trade.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

/**
 * Class Note: 初始化下载数据bean
 */
public class InitBean extends BaseBean {

    public List<List<DataList>> DataList;

    public static class DataList {
        /**
         * 地区数据
         */
        public String areaId;
        public String areaName;
        public String parentId;

        /**
         * 字典数据
         */
        public String dictId;
        public String dictDesc;
        public String dictValue;

		/**
		 * 行业数据
		 */
		public String tradeId;
		public String tradeName;

    }
}
