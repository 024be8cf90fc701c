/*
 * Login response holding member records with id, login name, phone, mail, real name, grade,
 * points, status and password. Unlike RegisterBean, the points (intrgra) and status fields here
 * are ints rather than strings.
 */
package com.cysalio.hicoupon.bean;

import java.util.List;

/**
 * Class Note: 登录成功后的返回数据Bean
 */
public class LoginBean extends BaseBean {
    public List<DataList> DataList;

    public static class DataList {
        /**
         * 用户id
         */
        public String memberId;
        /**
         * 验证手机号
         */
        public String loginName;
        /**
         * 手机号
         */
        public String mobilePhone;
        /**
         * 邮箱
         */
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
        public int intrgra;
        /**
         * 身份状态
         */
        public int memberStatus;
        /**
         * 密码
         */
        public String loginPassword;
    }
}
