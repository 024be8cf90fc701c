/*
 * Holds a list of coupon activity rows and turns one row's type and amounts into two display
 * strings. discountStr picks either a discount form (the rate scaled to at most one decimal place,
 * then 折) or a spend-threshold form (both amounts divided by 100 and rounded, prefixed 满 and 减).
 * Each branch adds exactly two items to the returned list.
 */
package com.cysalio.hicoupon.bean;

import com.cysalio.hicoupon.utils.DataUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponBean extends BaseBean {

    public List<DataList> DataList;

    public static class DataList {
        /**
         * 活动类型，为空或0时为折扣，否则为满减
         */
        public String activeType;
        /**
         * 活动id
         */
        public String activeId;
        /**
         * 中文全场分享字眼，如全场9折
         */
        public String activeNameCh;
        /**
         * 英文活动名称
         */
        public String activeNameEn;
        /**
         * 内容详情
         */
        public String details;
        /**
         * 是否领取（false 未领取，true 已领取）
         */
        public String getStatus;
        /**
         * 兑换后折扣率
         */
        public String discountRate;
        /**
         * 消费满
         */
        public String minusConsume;
        /**
         * 兑换满后减
         */
        public String minusDiscount;
        /**
         * 兑换有效期
         */
        public String activeTimeEndView;
        /**
         * 是否领取
         */
        public String redeemed;
    }

    /**
     * 生成优惠显示文字：满减类型返回"满X"、"减Y"，否则返回折扣值和"折"
     *
     * @param type 活动类型，为空或"0"时按折扣率处理
     * @param data 折扣率
     */
    public static ArrayList<String> discountStr(String type, String data, String minusConsume, String minusDiscount) {
        ArrayList<String> retStr = new ArrayList<>();

        // 类型为空或为0时显示折扣
        if (type == null || type.isEmpty() || DataUtils.isStrEquals(type,"0")) {
            String txt = "";
            // A null or non-numeric rate throws inside the try, and the exception is swallowed, so
            // txt stays empty and the result is "" and 折.
            try {
                // Scaled by 100, rounded, then divided by 10: "0.85" gives 85 and "8.5", while
                // "0.9" gives 90 and "9". Under 1 the leading zero stays: "0.05" gives "0.5".
                int num = Math.round(Float.valueOf(data) * 100);
                if (num % 10 == 0) {
                    txt = String.valueOf(num / 10);
                } else {
                    // Only reached when num's last digit is nonzero, so one decimal place holds
                    // the value exactly: 85 becomes 8.5.
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    txt = decimalFormat.format(num / 10.0);
                }
            } catch (Exception e) {
            }
            retStr.add(txt);
            retStr.add("折");
        } else {
            try {
                // Example: "15000" and "2000" round to 150 and 20, giving 满150 and 减20.
                int num1 = Math.round(Float.valueOf(minusConsume) / 100);
                int num2 = Math.round(Float.valueOf(minusDiscount) / 100);
                // Both reassignments come after both parses, so if either parse fails, both
                // strings keep their raw values.
                minusConsume = String.valueOf(num1);
                minusDiscount = String.valueOf(num2);
            } catch (Exception e) {
            }
            retStr.add("满" + minusConsume);
            retStr.add("减" + minusDiscount);
        }
        return retStr;
    }
}
