/*
 * Registration response with member records like LoginBean's, but every field here is a String,
 * including points (intrgra) and status, and each record adds a registerTime.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

public class RegisterBean extends BaseBean {

    public List<DataList> DataList;

    public static class DataList {
        /**
         * 用户id
         */
        public String memberId;
        /**
         * 手机号
         */
        public String loginName;
        public String mobilePhone;
        public String mail;
        /**
         * 真实姓名
         */
        public String trueName;
        /**
         * 会员等级
         */
        public String vipGrade;
        /**
         * 积分
         */
        public String intrgra;
        /**
         * 会员状态
         */
        public String memberStatus;
        public String loginPassword;
        public String registerTime;
    }
}
