/*
 * Login screen that checks a phone number or e-mail and a password, posts them to the login
 * endpoint and stores the returned member fields. As the user types, afterTextChanged re-checks
 * both fields, then restyles and enables the login button. onClick repeats the checks and adds a
 * 12-character password limit before loginById sends the form. A successful reply saves loginName,
 * mail and memberId through mApp and finishes with RESULT_CANCELED. The WeChat button hands login
 * to WXManager, whose listener only logs the results.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.tpsharelogin.listener.StateListener;
import co.lujun.tpsharelogin.platform.weixin.WXManager;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.LoginBean;
import com.cysalio.hicoupon.utils.Md5Utils;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseNetworkActivity implements
		TextWatcher {
	private EditText etPassword, etMobile;
	/**
	 * 0 means the password is masked and the eye icon is off; 1 means the eye is on. onClick flips
	 * between the two.
	 */
	private int mIsVisible = 0;
	private ImageView imgEye;
	private TextView btn_login, tv_register, tv_forget_password,tv_login_byWeChat;
	
	private WXManager wxManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void setupViews() {
		etPassword = (EditText) findViewById(R.id.et_password);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		imgEye = (ImageView) findViewById(R.id.img_eye);
		btn_login = (TextView) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_login_byWeChat = (TextView) findViewById(R.id.btn_login_by_wechat);

		// Stays disabled until afterTextChanged finds both fields valid.
		btn_login.setEnabled(false);
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_login_byWeChat.setOnClickListener(this);

		btn_login.setEnabled(false);
		mIsVisible = 0;
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		// The later setInputType call wins, so the field starts masked.
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etMobile.addTextChangedListener(this);
		etPassword.addTextChangedListener(this);
		
		wxManager = new WXManager(this);
		// Each callback writes the WeChat result only to the log; nothing is saved and no screen
		// is opened here.
		StateListener<String> wxStateListener = new StateListener<String>() {

			@Override
			public void onComplete(String data) {
				Log.e(TAG, data);
			}

			@Override
			public void onError(String err) {
				Log.e(TAG, err);
			}

			@Override
			public void onCancel() {
				Log.e(TAG, "onCancel()");
			}
		};
		wxManager.setListener(wxStateListener);
	}

	@Override
	protected void initialized() {
		doSetText(R.id.tv_title, R.string.login);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void doSetText(int id, int s) {
		((TextView) findViewById(id)).setText(mContext.getString(s));
	}

	private void DoFinish() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result for request code 2 also closes this screen and passes RESULT_CANCELED
		// on to its own caller.
		if (requestCode == 2 && resultCode == RESULT_CANCELED) {
			DoFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_eye:
			if (mIsVisible == 0) {
				mIsVisible = 1;
				etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				imgEye.setImageResource(R.mipmap.ic_eye_on);
			} else {
				mIsVisible = 0;
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				imgEye.setImageResource(R.mipmap.ic_eye_off);
			}
			break;
		case R.id.img_title_back:
			((BaseNetworkActivity) mContext).finish();
			break;
		case R.id.btn_login:
			String strMobile = etMobile.getText().toString();
			if (TextUtils.isEmpty(strMobile)) {
				showShortToast(R.string.tip_check_mail_or_phone);
				return;
			}else  {
				// Input passes if either Tools check accepts it, so a valid e-mail that is not a
				// phone number still proceeds.
				if (!Tools.doCheckPhoneNum(strMobile)&&!Tools.doCheckEmail(strMobile)){
					showShortToast(R.string.tip_check_mail_or_phone);
					break;
				}

			}

			String strPassword = etPassword.getText().toString();
			if (TextUtils.isEmpty(strPassword)) {
				showShortToast(R.string.hint_password);
				return;
			}else if (strPassword.length() < 6 || strPassword.length() > 12) {
				showShortToast(R.string.hint_password_length);
				return;
			}else  {
				loginById(strMobile, strPassword);
			}

			break;
		case R.id.tv_register:
			Intent intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget_password:
			Intent intent1 = new Intent(mContext, FindPasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_login_by_wechat:
			wxManager.onLoginWithWX();
			break;
		}
	}

	private void loginById(String mail, String loginPassword) {
		Map<String, String> map = new HashMap<String, String>();
		// transactionNo is the current time in milliseconds. The password is sent as its MD5 hash,
		// not as typed.
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		map.put("mail", mail);
		map.put("loginPassword", Md5Utils.md5(loginPassword));
		map.put("loginType", "0");
		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.LOGIN_URL,
				map, LoginBean.class, new AbstractNetCallBack() {

					@Override
					public void onSuccess(String url, Object result) {
						LoginBean loginBean = (LoginBean) result;
						// Only "000000" counts as success; any other code shows the server's Desc
						// text. DataList.get(0) expects at least one entry.
						if (loginBean.Code.equals("000000")) {
							mApp.saveInfo("loginName", loginBean.DataList.get(0).loginName);
							mApp.saveInfo("mail", loginBean.DataList.get(0).mail);
							mApp.saveInfo("memberId", loginBean.DataList.get(0).memberId);

							// Success finishes with RESULT_CANCELED, the same code DoFinish uses.
							setResult(RESULT_CANCELED);
							finish();
							
						} else {
							showShortToast(loginBean.Desc);
						}
					}

					@Override
					public void onFailure(String errMsg) {
						showShortToast(errMsg);
					}

				}, true, true);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press, not only Back, blanks the three stored login fields before the default
		// key handling runs.
		mApp.saveInfo("loginName", "");
		mApp.saveInfo("mail", "");
		mApp.saveInfo("memberId", "");
     return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	/**
	 * Recomputed from scratch on each edit; true means both fields pass the checks made while
	 * typing.
	 */
	boolean	validPasswd = true;
	@Override
	public void afterTextChanged(Editable s) {
		validPasswd = true;
		String strMobile = etMobile.getText().toString();
		//手机号不足三个字符时不验证
		if(etMobile.getText().length()<3){
			validPasswd = false;

		}else if (!Tools.doCheckPhoneNum(strMobile)&&!Tools.doCheckEmail(strMobile)){
			validPasswd = false;
 

		}
 
		// Only the minimum of 6 is checked while typing; the 12-character limit is left to
		// onClick.
		if(etPassword.getText().length()<6){

			validPasswd = false; 
		}
		
		
		 if (validPasswd) {
	         btn_login.setTextAppearance(this, R.style.BtnBlueStyle);
	         btn_login.setBackgroundDrawable(getDrawable( R.drawable.bg_cron_border_blue));
	     } else {
	         btn_login.setTextAppearance(this, R.style.BtnGrayStyle);
	         btn_login.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
	     } 
		 // The enabled state follows the same flag as the blue or gray style, so a blue button is
		 // always clickable.
		 this.btn_login.setEnabled(validPasswd);
		 this.btn_login.setText(R.string.login);
		 this.btn_login.setVisibility(View.VISIBLE);
		 
         this.btn_login.invalidate();
	}
}
