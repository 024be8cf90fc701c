/*
 * Runs a password-recovery screen with two modes, phone and email, chosen by the two toggle
 * buttons and held in isUsingMobile. Both input fields share one text watcher, so every edit
 * re-runs afterTextChanged, which sets the captcha and submit buttons from the current mode and
 * the contents of both fields. In phone mode the user first requests an SMS code through sendSms,
 * then submitting runs verifyCaptcha, which opens ModifyPasswordActivity on success. In email mode
 * submitting posts the address and closes the screen on success. Each request sends a
 * transactionNo taken from the current time in milliseconds.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.BaseBean;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseNetworkActivity implements TextWatcher {

    /**
     * Selects phone mode (true) or email mode (false); etMobile holds a phone number or an email
     * address accordingly, and isInputValid, afterTextChanged and findPassword all branch on it.
     */
    private boolean isUsingMobile = true;

    private TextView btn_find_password;
    private TextView btn_usingMobile;
    private TextView btn_usingMail;
    private TextView btn_getCaptcha;

    private EditText etCaptcha;
    /**
     * Used for both the phone number and the email address; onClick swaps its hint between the
     * two.
     */
    private EditText etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void setupViews() {
        btn_usingMobile = (TextView)findViewById(R.id.btn_using_mobile);
        btn_usingMail =(TextView) findViewById(R.id.btn_using_mail);
        btn_getCaptcha =  (TextView)findViewById(R.id.btn_get_captcha);
        etCaptcha = (EditText) findViewById(R.id.et_captcha);
        btn_find_password = (TextView)findViewById(R.id.btn_find_password);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        // The submit button starts disabled and is turned on only by afterTextChanged or a mode
        // switch once the input passes the checks for the current mode.
        btn_find_password.setEnabled(false);
        isUsingMobile = true;
    }

    @Override
    protected void initialized() {
        doSetText(R.id.tv_title, R.string.title_activity_find_password);
        btn_find_password.setOnClickListener(this);
        btn_usingMobile.setOnClickListener(this);
        btn_usingMail.setOnClickListener(this);
        btn_getCaptcha.setOnClickListener(this);
        // Both fields notify the same watcher, so editing either one re-checks the pair.
        etMobile.addTextChangedListener(this);
        etCaptcha.addTextChangedListener(this);
    }

    /**
     * Returns true only when the input is complete for the current mode; with showHint set, the
     * first failing check shows its toast. Phone mode needs a number that passes doCheckPhoneNum
     * and a captcha of exactly six characters, so "12345" fails with the captcha hint. Email mode
     * ignores the captcha field. Empty input fails in both modes with the mobile hint.
     */
    private boolean isInputValid(boolean showHint){
        boolean result = false;
        String strMobile = etMobile.getText().toString();
        if(TextUtils.isEmpty(strMobile)){
            if(showHint){
                showShortToast(R.string.hint_mobile);
            }
        }else{
            if(isUsingMobile){
                if(!Tools.doCheckPhoneNum(strMobile)){
                    if(showHint){
                        showShortToast(R.string.tip_check_phone);
                    }
                    return result;
                }
                String captcha = etCaptcha.getText().toString();
                if(captcha.length()!=6){
                    if(showHint){
                        showShortToast(R.string.hint_captcha);
                    }
                    return result;
                }
            }else{
                if(!Tools.doCheckEmail(strMobile)){
                    if(showHint){
                        showShortToast(R.string.tip_check_mail);
                    }
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Switching modes restyles the toggles, shows or hides the captcha row and
            // re-evaluates the submit button without hints, because the same text may pass in one
            // mode and fail in the other.
            case R.id.btn_using_mobile:
                isUsingMobile = true;
                btn_usingMobile.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
                btn_usingMail.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
                btn_getCaptcha.setVisibility(View.VISIBLE);
                etCaptcha.setVisibility(View.VISIBLE);
                etMobile.setHint(R.string.hint_mobile);
                if(isInputValid(false)){
                    btn_find_password.setEnabled(true);
                    btn_find_password.setTextAppearance(this,R.style.BtnBlueStyle);
                    btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
                }else{
                    btn_find_password.setTextAppearance(this,R.style.BtnGrayStyle);
                    btn_find_password.setEnabled(false);
                    btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
                }
                break;
            case R.id.btn_using_mail:
                isUsingMobile = false;
                btn_usingMobile.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
                btn_usingMail.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
                // In email mode the captcha button is only hidden; its enabled state stays as the
                // last phone-mode check left it.
                btn_getCaptcha.setVisibility(View.GONE);
                etCaptcha.setVisibility(View.GONE);
                etMobile.setHint(R.string.hint_mail);
                if(isInputValid(false)){
                    btn_find_password.setEnabled(true);
                    btn_find_password.setTextAppearance(this,R.style.BtnBlueStyle);
                    btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
                }else{
                    btn_find_password.setEnabled(false);
                    btn_find_password.setTextAppearance(this,R.style.BtnGrayStyle);
                    btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
                }
                break;
            case R.id.btn_get_captcha:
                sendSms();   //获取验证码
                break;
            case R.id.btn_find_password:
                // The checks run again with hints on before any request is sent, so a failing
                // click reports the first problem instead.
                if(isInputValid(true)){
                    findPassword();   //得到新的密码
                }
                break;
            case R.id.img_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 使用手机号发送验证码
     */
    private void sendSms(){
        // The number is not rechecked here; afterTextChanged disables the captcha button whenever
        // the number fails doCheckPhoneNum.
        final String strMobile = etMobile.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        // The current time in milliseconds serves as transactionNo, so two requests made in the
        // same millisecond carry the same value.
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("mobilePhone", strMobile);
        map.put("sendType", "0");
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.SEND_SMS_URL,
                map, BaseBean.class, new AbstractNetCallBack() {
                    @Override
                    public void onSuccess(String url, Object result) {
                        BaseBean retBean = (BaseBean) result;
                        // Only "000000" counts as success; any other code shows the server's message.
                        // The button is disabled after sending, but the next edit that leaves a
                        // valid phone number enables it again.
                        if (retBean.Code.equals("000000")) {
                            showShortToast(R.string.tip_send_uccess);
                            btn_getCaptcha.setEnabled(false);
                        } else {
                            showShortToast(retBean.Desc);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    /**
     * 使用手机号验证验证码
     */
    private void verifyCaptcha(){
        final String strMobile = etMobile.getText().toString();
        // The code is captured as final so the success callback passes exactly the code that was
        // verified on to ModifyPasswordActivity.
        final String strCode = etCaptcha.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("mobilePhone", strMobile);
        map.put("validateCode", strCode);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.GET_VALIDATE_URL,
                map, BaseBean.class, new AbstractNetCallBack() {
                    @Override
                    public void onSuccess(String url, Object result) {
                        BaseBean retBean = (BaseBean) result;
                        if (retBean.Code.equals("000000")) {
                            // This screen is not finished, so it stays on the back stack behind
                            // ModifyPasswordActivity with its fields intact.
                            Intent intent = new Intent(FindPasswordActivity.this,ModifyPasswordActivity.class);
                            // Both extras are strings, including the "true" flag.
                            intent.putExtra("fromMobileReset","true");
                            intent.putExtra("validateCode",strCode);
                            startActivity(intent);
                        }else {
                            showShortToast("验证码错误");
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    /**
     * 如果使用手机重置密码的话，验证验证码之后
     * 跳转到修改密码页面
     * 使用邮箱重置密码，新密码发送到邮箱
     */
    private void findPassword(){
        // Phone mode defers to verifyCaptcha; the reset request below is sent only in email mode,
        // with the address carried in the mail field.
        if(isUsingMobile){
            verifyCaptcha();
        }else{
            final String strMobile = etMobile.getText().toString();
            Map<String, String> map = new HashMap<String, String>();
            map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
            map.put("operationType", "1");         //  1 - 邮箱
            map.put("mail", strMobile);
            VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.FIND_MODIFY_PASSWORD_URL,
                    map, BaseBean.class, new AbstractNetCallBack() {
                        @Override
                        public void onSuccess(String url, Object result) {
                            BaseBean retBean = (BaseBean) result;
                            if (retBean.Code.equals("000000")) {
                                finish();
                                showShortToast("发送成功，请前往邮箱查看新密码");
                            }else{
                                showShortToast(retBean.Desc);
                            }
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            showShortToast(errMsg);
                        }
                    }, true, true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads etMobile rather than s because the watcher is shared by both fields, so s may be
        // the captcha text.
        String strMobile = etMobile.getText().toString();
        // mobCheck starts true and each failing check clears it; its final value decides the
        // submit button. For example, in phone mode a valid number with a five-character captcha
        // enables the captcha button but leaves submit disabled.
        boolean mobCheck = true;
        if(isUsingMobile){
            if(!Tools.doCheckPhoneNum(strMobile)){
                mobCheck = false;
                btn_getCaptcha.setEnabled(false);
                btn_getCaptcha.setTextAppearance(this,R.style.BtnGrayStyle);
                btn_getCaptcha.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
            }else{
                btn_getCaptcha.setEnabled(true);
                btn_getCaptcha.setTextAppearance(this,R.style.BtnBlueStyle);
                btn_getCaptcha.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
                if(etCaptcha.getText().length()< 6){
                    mobCheck = false;
                }
            }
        }else{
            if(!Tools.doCheckEmail(strMobile)){
                mobCheck = false;
            }
        }
        if(mobCheck){
            btn_find_password.setEnabled(true);
            btn_find_password.setTextAppearance(this,R.style.BtnBlueStyle);
            btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
        }else{
            btn_find_password.setEnabled(false);
            btn_find_password.setTextAppearance(this,R.style.BtnGrayStyle);
            btn_find_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
        }
    }

}
