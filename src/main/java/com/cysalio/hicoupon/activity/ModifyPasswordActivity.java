/*
 * Lets a member change their password, or set a new one after a mobile reset, and sends the change
 * to the server. The "fromMobileReset" intent extra picks the mode. When the extra is non-empty,
 * the old-password field and its eye icon are hidden, the hint is shown, and the request carries
 * the "validateCode" extra instead of the old password. setupViews wires the fields and the
 * button, and initialized sets the title and reads memberId and mail from mApp. afterTextChanged
 * enables the confirm button only while a quick check passes. onClick then runs the full check
 * before modifyPassword posts the hashed passwords.
 */
package com.cysalio.hicoupon.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.BaseBean;
import com.cysalio.hicoupon.utils.DataUtils;
import com.cysalio.hicoupon.utils.Md5Utils;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseNetworkActivity implements TextWatcher {
    private EditText etOldPassword, etNewPassword, etRepassword;
    private TextView btn_modify_password;
    private ImageView imgEye0, imgEye1, imgEye2;
    private String memberId, mail;
    /**
     * Visibility state for each eye icon: 0 means the field is masked and 1 means it shows plain
     * text. Each click on an eye flips one of these values.
     */
    private int mIsVisible0 = 0, mIsVisible1 = 0, mIsVisible2 = 0;
    RelativeLayout rlPasswdHint;

    /**
     * Result of the last afterTextChanged check. afterTextChanged resets it to true at the start
     * of every call before testing the fields.
     */
    boolean validPasswd = true;
    /**
     * True when the intent's "fromMobileReset" extra is non-null and non-empty. It switches the
     * screen to reset mode, where no old password is asked for and operationType "2" is sent.
     */
    boolean fromMobileReset=false;

    /**
     * onCreate overwrites this with the "validateCode" intent extra, which is null if the extra is
     * absent. modifyPassword sends it only in reset mode.
     */
    String validateCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra or an empty string both leave the screen in normal change-password mode.
        String fromMobileStr = getIntent().getStringExtra("fromMobileReset");
        if(fromMobileStr!=null && fromMobileStr.length()>0) fromMobileReset=true;
        validateCode = getIntent().getStringExtra("validateCode");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void setupViews() {
        btn_modify_password = (TextView) findViewById(R.id.btn_modify_password);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        imgEye0 = (ImageView) findViewById(R.id.img_eye_0);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        imgEye1 = (ImageView) findViewById(R.id.img_eye_1);
        etRepassword = (EditText) findViewById(R.id.et_repassword);
        imgEye2 = (ImageView) findViewById(R.id.img_eye_2);
        rlPasswdHint = (RelativeLayout) findViewById(R.id.rl_passwd_hint);

        // Same test on the same extra as in onCreate, so the flag is true here whenever that extra
        // is non-empty.
        String fromMobileStr = getIntent().getStringExtra("fromMobileReset");
        if(fromMobileStr!=null && fromMobileStr.length()>0) fromMobileReset=true;

        // In reset mode the hidden old-password field stays empty, and both onClick and
        // afterTextChanged skip their old-password checks, so that empty field never blocks the
        // button.
        if(fromMobileReset){
            rlPasswdHint.setVisibility(View.VISIBLE);
            etOldPassword.setVisibility(View.GONE);
            imgEye0.setVisibility(View.GONE);
        }else{
            rlPasswdHint.setVisibility(View.GONE);
        }

        btn_modify_password.setOnClickListener(this);
        imgEye0.setOnClickListener(this);
        imgEye1.setOnClickListener(this);
        imgEye2.setOnClickListener(this);

        imgEye0.setImageResource(R.mipmap.ic_eye_off);
        imgEye1.setImageResource(R.mipmap.ic_eye_off);
        imgEye2.setImageResource(R.mipmap.ic_eye_off);

        etOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etRepassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // TYPE_CLASS_TEXT with the password variation masks the text. The eye handlers in onClick
        // swap between this value and the VISIBLE_PASSWORD variation.
        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etRepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The button starts gray and disabled. It changes only when afterTextChanged finds the
        // inputs acceptable.
        btn_modify_password.setTextAppearance(ModifyPasswordActivity.this, R.style.BtnGrayStyle);
        btn_modify_password.setTextColor(Color.WHITE);
        btn_modify_password.setText(R.string.sure);
        btn_modify_password.setEnabled(false);

        // All three fields share this one watcher, so an edit in any field reruns the whole check
        // in afterTextChanged.
        etOldPassword.addTextChangedListener(this);
        etNewPassword.addTextChangedListener(this);
        etRepassword.addTextChangedListener(this);
    }

    @Override
    protected void initialized() {
        if(fromMobileReset){
            doSetText(R.id.tv_title, R.string.tip_forget_password2);
        }else {
            doSetText(R.id.tv_title, R.string.modify_password);
        }
        memberId = mApp.getInfo("memberId");
        mail = mApp.getInfo("mail");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
            // Each eye case flips its mIsVisible flag, swaps the icon, and switches its field
            // between the masked and visible input types.
            case R.id.img_eye_0:
                if (mIsVisible0 == 0) {
                    mIsVisible0 = 1;
                    imgEye0.setImageResource(R.mipmap.ic_eye_on);
                    etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    imgEye0.setImageResource(R.mipmap.ic_eye_off);
                    mIsVisible0 = 0;
                    etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.img_eye_1:
                if (mIsVisible1 == 0) {
                    mIsVisible1 = 1;
                    imgEye1.setImageResource(R.mipmap.ic_eye_on);
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    imgEye1.setImageResource(R.mipmap.ic_eye_off);
                    mIsVisible1 = 0;
                    etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.img_eye_2:
                if (mIsVisible2 == 0) {
                    mIsVisible2 = 1;
                    imgEye2.setImageResource(R.mipmap.ic_eye_on);
                    etRepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    imgEye2.setImageResource(R.mipmap.ic_eye_off);
                    mIsVisible2 = 0;
                    etRepassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            // Checks run in a fixed order and the first failure shows a toast and returns. In
            // normal mode the old password must be non-empty and 6 to 12 characters. Then the new
            // password and the confirmation must be non-empty and equal, and the new password must
            // be 6 to 12 characters. Example: new "abc" with confirmation "abc" passes the match
            // check but fails the length check, since 3 < 6.
            case R.id.btn_modify_password:
                String strOldPassword = etOldPassword.getText().toString();
                if(!fromMobileReset) {
                    if (TextUtils.isEmpty(strOldPassword)) {
                        showShortToast(R.string.hint_old_password);
                        return;
                    }
                    if(strOldPassword.length()<6||strOldPassword.length()>12){
                        showShortToast(R.string.hint_password_length);
                        return;
                    }
                }
                String strNewPassword = etNewPassword.getText().toString();
                if (TextUtils.isEmpty(strNewPassword)) {
                    showShortToast(R.string.hint_new_password);
                    return;
                }
                String strRepassword = etRepassword.getText().toString();
                if (TextUtils.isEmpty(strRepassword)) {
                    showShortToast(R.string.hint_repassword);
                    return;
                }
                if (!strNewPassword.equals(strRepassword)) {
                    showShortToast(R.string.tip_compare_password);
                    return;
                }
                if(strNewPassword.length()<6||strNewPassword.length()>12){
                    showShortToast(R.string.hint_password_length);
                    return;
                }
                // In reset mode strOldPassword comes from the hidden field, and modifyPassword
                // ignores it.
                modifyPassword(memberId, mail, strOldPassword, strNewPassword);
                break;
        }
    }

    /**
     * Builds the POST form. transactionNo is the current time in milliseconds, and the new
     * password goes through Md5Utils.md5. In reset mode the form adds operationType "2" and
     * validateCode. Otherwise it adds operationType "0" and the hashed old password.
     */
    private void modifyPassword(String memberId, String mail, String OldPassword, String NewPassword) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("mail", mail);
        map.put("memberId", memberId);
        map.put("newLoginPassword", Md5Utils.md5(NewPassword));

        if(fromMobileReset) {
            map.put("operationType", "2");
            map.put("validateCode", validateCode);
        }else {
            map.put("operationType", "0");
            map.put("oldLoginPassword", Md5Utils.md5(OldPassword));
        }

        // A Code of "000000" counts as success: it opens LoginActivity and then shows the success
        // toast. Any other code shows the server's Desc, and a request failure shows errMsg.
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.FIND_MODIFY_PASSWORD_URL, map, BaseBean.class, new AbstractNetCallBack() {
            @Override
            public void onSuccess(String url, Object result) {
                BaseBean retBean = (BaseBean) result;
                if (retBean.Code.equals("000000")) {
                    startActivity(LoginActivity.class);
                    showShortToast(R.string.tip_modify_password_success);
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
     * Empty because TextWatcher requires it. Only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * In normal mode the button is enabled only when the old password has at least 6 characters
     * and the new password equals the confirmation, compared with DataUtils.isStrEquals. Example:
     * an old password of "12345" (5 characters) disables the button whatever the other fields
     * hold. The upper length limit and the emptiness checks are left to onClick.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validPasswd =true;
        if(!fromMobileReset){
            if(etOldPassword.getText().length()<6) validPasswd=false;
        }

        if(validPasswd){
            String p1 = etNewPassword.getText().toString();
            String p2 = etRepassword.getText().toString();
            if(DataUtils.isStrEquals(p1,p2)){
                validPasswd=true;
            }else{
                validPasswd=false;
            }
        }

        // The blue style and border mean enabled, and the gray ones mean disabled. The button is
        // made visible on every call either way.
        if (validPasswd){
            btn_modify_password.setTextAppearance(getContext(), R.style.BtnBlueStyle);
            btn_modify_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
            btn_modify_password.setEnabled(true);
        }else{
            btn_modify_password.setTextAppearance(getContext(), R.style.BtnGrayStyle);
            btn_modify_password.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
            btn_modify_password.setEnabled(false);
        }
        btn_modify_password.setVisibility(View.VISIBLE);
    }
}
