/*
 * Holds the server endpoint strings and the photo request codes used across the app. The two root
 * addresses come from JVM system properties with built-in fallbacks. Every endpoint string is
 * built from BASE_URL by concatenation when the class is first initialised.
 */
package com.cysalio.hicoupon.values;

public class Constant {

    /**
     * Read once when the class loads. The endpoint fields below are concatenated at that same
     * moment, so assigning this field later leaves them pointing at the old root.
     */
    public static String BASE_URL = System.getProperty("hicoupon.base.url", "http://203.0.113.10:8081/Business/");

    /**
     * Image root, overridable through the hicoupon.img.url property; none of the endpoint strings
     * below is built from it.
     */
    public static String IMG_URL = System.getProperty("hicoupon.img.url", "http://203.0.113.20:8081/BusinessImageServer/images/");


    public static String INIT_URL = BASE_URL + "/member/getDictList.do";

    public static String LOGIN_URL = BASE_URL + "/member/login.do";

    public static String REGISTER_URL = BASE_URL + "/member/register.do";

    public static String FIND_MODIFY_PASSWORD_URL = BASE_URL
            + "/member/getPassword.do";

    public static String FEEDBACK_URL = BASE_URL + "/member/feedBack.do";

    public static String MODIFY_NICK = BASE_URL + "/member/updateMember.do";

    public static String STORE_LIST_URL = BASE_URL + "/member/getStoreList.do";

    public static String MYCOUPON_LIST = BASE_URL + "/member/myCoupon.do";

    public static String MERCHANT_INFO_URL = BASE_URL
            + "/member/getMechantList.do";

    public static String MERCHANT_DETAIL_URL = BASE_URL
            + "/member/getStoreDetail.do";

    public static String FOCUS_STORE_URL = BASE_URL
            + "/member/focusStore.do";

    public static String STORE_ACTIVITY_LIST_URL = BASE_URL
            + "/active/getStoreActive.do";

    public static String RECEIVE_COUPON_URL = BASE_URL
            + "/member/receiveCoupon.do";

    public static String NOTICE_LIST_URL = BASE_URL
            + "/member/getNoticeList.do";
    public static String SERVICE_PROTOCOL_URL = BASE_URL
            + "/serviceLine.html";

    public static String SEND_SMS_URL = BASE_URL
            + "/member/sendSMS.do";
    public static String GET_VALIDATE_URL = BASE_URL
            + "/member/getValidate.do";
    /**
     * The three photo codes have distinct values (10, 11, 12), so code receiving one of them can
     * tell gallery pick, camera capture and crop apart.
     */
    public static final int PHOTO_REQUEST_GALLERY = 10;
    // 拍照
    public static final int PHOTO_REQUEST_TAKEPHOTO = 11;
    // 结果
    public static final int PHOTO_REQUEST_CROP = 12;
}
