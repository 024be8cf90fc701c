/*
 * Merchant list response: each row holds bilingual names and addresses, a type name, average
 * spend, coupon and payment support flags, a picture name, distance, activity name and picture,
 * and a store id, all kept as strings.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

/**
 * 商户列表
 */
public class MerchantListBean extends BaseBean {
	public List<DataList> DataList;

	public static class DataList {
		public String merchantId;
		/**
		 * 中文名称
		 */
		public String nameCn;
		/**
		 * 英文名称
		 */
		public String nameEn;
		/**
		 *中文详细地址
		 */
		public String wholeNameCh;
		/**
		 *英文详细地址
		 */
		public String wholeNameEn;
		/**
		 *类型名称
		 */
		public String typeName;
		/**
		 * 人均消费
		 */
		public String averageConsume;
		/**
		 * 支持优惠券
		 */
		public String supportCoupon;
		/**
		 *是否支持支付
		 */
		public String supportPay;
		/**
		 * 店铺图片
		 */
		public String picName;
		/**
		 *距离
		 */
		public String distance;
		/**
		 * 活动的简称
		 */
		public String activeNameCh;
		/**
		 * 活动的简图
		 */
		public String activePicName;

		/**
		 * 所属门店Id
		 */
		public String storeId;
	}
}
