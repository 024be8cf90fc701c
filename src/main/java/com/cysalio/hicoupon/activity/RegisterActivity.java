/*
 * Drives account registration, either by mobile number plus SMS code or by mail address, chosen by
 * the isUsingMobile flag that the two mode buttons toggle. Every edit in the mobile, nickname,
 * password or captcha field reruns isInputValid without toasts to enable and restyle the register
 * button, and in mobile mode the captcha button too. Tapping register validates again with toasts
 * and posts the form with an MD5 digest of the password. On success it chains straight into
 * login(), which stores loginName, mail and memberId through mApp and opens the home screen.
 */
package com.cysalio.hicoupon.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.BaseBean;
import com.cysalio.hicoupon.bean.LoginBean;
import com.cysalio.hicoupon.bean.RegisterBean;
import com.cysalio.hicoupon.utils.Md5Utils;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseNetworkActivity implements TextWatcher {

	private TextView btn_register;
	private TextView btn_usingMobile;
	private TextView btn_usingMail;
	private TextView btn_getCaptcha;

	private EditText etNickname;
	private EditText etPassword;
	private EditText etRepassword;
	private TextView tvAgreement;
	private EditText etMobile;
	private EditText etCaptcha;
	private ImageView imgEye;

	/**
	 * 0 means the password field is masked and 1 means it is shown; the eye image flips it in
	 * onClick, and it starts at 0 to match the masked input type set in initialized().
	 */
	private int mIsVisible = 0;

	/**
	 * True for mobile-plus-code mode, false for mail mode; isInputValid, register, login and
	 * afterTextChanged all branch on it.
	 */
	private boolean isUsingMobile = true;
	private boolean isMobileValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void setupViews() {
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_usingMobile = (TextView) findViewById(R.id.btn_using_mobile);
		btn_usingMail = (TextView) findViewById(R.id.btn_using_mail);
		btn_getCaptcha = (TextView) findViewById(R.id.btn_get_captcha);

		etNickname = (EditText) findViewById(R.id.et_nickname);
		etPassword = (EditText) findViewById(R.id.et_password);
		etRepassword = (EditText) findViewById(R.id.et_repassword);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);

		etMobile = (EditText) findViewById(R.id.et_mobile);
		etCaptcha = (EditText) findViewById(R.id.et_captcha);
		imgEye = (ImageView) findViewById(R.id.img_eye);
	}

	@Override
	protected void initialized() {
		doSetText(R.id.tv_title, R.string.title_activity_register);

		tvAgreement.setText(Html.fromHtml(getResources().getString(R.string.tip_agreement)));
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_register.setOnClickListener(this);
		btn_usingMobile.setOnClickListener(this);
		btn_usingMail.setOnClickListener(this);
		btn_getCaptcha.setOnClickListener(this);
		imgEye.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);

		// Register stays disabled until afterTextChanged finds the whole form valid.
		btn_register.setEnabled(false);

		// The activity itself watches four fields, so any edit in one of them runs
		// afterTextChanged; the repeat-password field is not among them.
		etMobile.addTextChangedListener(this);
		etNickname.addTextChangedListener(this);
		etPassword.addTextChangedListener(this);
		etCaptcha.addTextChangedListener(this);
	}

	/*
	 * 验证输入 param：flag,是否显示toast，后面注册执行网络访问时需要使用
	 */
	private boolean isInputValid(boolean flag) {
		// Checks stop at the first failure, so at most one toast appears. The order is: contact
		// field non-empty, then phone format plus code or mail format, then nickname, then
		// password.
		String strMobile = etMobile.getText().toString();
		if (TextUtils.isEmpty(strMobile)) {
			if (flag)
				showShortToast(R.string.hint_mobile);
			return false;
		}
		if (isUsingMobile) {
			if (!Tools.doCheckPhoneNum(strMobile)) {
				if (flag)
					showShortToast(R.string.tip_check_phone);
				return false;
			}
			String captcha = etCaptcha.getText().toString();
			// The code must be exactly 6 characters; a 5-digit code fails here.
			if (captcha.length() != 6) {
				if (flag)
					showShortToast(R.string.hint_captcha);
				return false;
			}
		} else {
			if (!Tools.doCheckEmail(strMobile)) {
				if (flag)
					showShortToast(R.string.tip_check_mail);
				return false;
			}
		}

		String strNickname = etNickname.getText().toString();
		// Nicknames of 1 to 10 characters pass; an 11-character nickname fails.
		if (TextUtils.isEmpty(strNickname) || strNickname.length() > 10) {
			if (flag)
				showShortToast(R.string.hint_nickname);
			return false;
		}

		String strPassword = etPassword.getText().toString();
		if (TextUtils.isEmpty(strPassword)) {
			if (flag)
				showShortToast(R.string.hint_password);
			return false;
		}
		// Passwords of 6 to 12 characters pass: 5 characters hit this branch with tip_password,
		// and 13 characters hit the next branch with hint_password_length.
		if (strPassword.length() < 6) {
			if (flag)
				showShortToast(R.string.tip_password);
			return false;
		} else if (strPassword.length() < 6 || strPassword.length() > 12) {
			if (flag)
				showShortToast(R.string.hint_password_length);
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_using_mobile:
			// Mobile mode shows the captcha button and field again, so isInputValid once more
			// requires the 6-character code.
			isUsingMobile = true;
			btn_usingMobile.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
			btn_usingMail.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
			btn_getCaptcha.setVisibility(View.VISIBLE);
			etCaptcha.setVisibility(View.VISIBLE);
			etMobile.setHint(R.string.hint_mobile);
			break;
		case R.id.btn_using_mail:
			// Mail mode hides the captcha controls; validation then checks the mail format
			// instead, and register sends "mail" instead of a phone number and code.
			isUsingMobile = false;
			btn_usingMobile.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
			btn_usingMail.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
			btn_getCaptcha.setVisibility(View.GONE);
			etCaptcha.setVisibility(View.GONE);
			etMobile.setHint(R.string.hint_mail);
			break;
		case R.id.btn_get_captcha:
			sendSms();
			break;
		case R.id.img_eye:
			// Swaps between the masked and visible password input types, keeping the eye icon and
			// mIsVisible in step.
			if (mIsVisible == 0) {
				mIsVisible = 1;
				imgEye.setImageResource(R.mipmap.ic_eye_on);
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				imgEye.setImageResource(R.mipmap.ic_eye_off);
				mIsVisible = 0;
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.btn_register:
			// Validation here runs with toasts so the user learns which field blocks registration
			// before any request is sent.
			if (isInputValid(true)) {
				register();
			}
			break;
		case R.id.tv_agreement:
			startActivity(ProtocolActivity.class);
			break;
		case R.id.img_title_back:
			((BaseNetworkActivity) mContext).finish();
			break;

		default:
			break;
		}
	}

	private void sendSms() {
		// The number is sent as typed. The captcha button is enabled by afterTextChanged only
		// while the field passes Tools.doCheckPhoneNum.
		String strMobile = etMobile.getText().toString();

		Map<String, String> map = new HashMap<String, String>();
		// transactionNo is the current epoch time in milliseconds as a string, so each request
		// built in this class gets a fresh value.
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		map.put("mobilePhone", strMobile);
		map.put("sendType", "0");

		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.SEND_SMS_URL, map, BaseBean.class,
				new AbstractNetCallBack() {
					@Override
					public void onSuccess(String url, Object result) {
						BaseBean retBean = (BaseBean) result;
						showShortToast(retBean.Desc);
						// After a "000000" reply the captcha button is disabled. The next edit to
						// any watched field re-enables it if the number still passes the phone
						// check.
						if (retBean.Code.equals("000000")) {
							btn_getCaptcha.setEnabled(false);
						}
					}

					@Override
					public void onFailure(String errMsg) {
						showShortToast(errMsg);
					}
				}, true, true);
	}

	private void register() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		String LoginName = etNickname.getText().toString();
		String LoginPassword = etPassword.getText().toString();
		// Mobile mode sends the phone number and the typed code; mail mode sends only the address
		// under "mail".
		if (isUsingMobile) {
			String strMobile = etMobile.getText().toString();
			String captcha = etCaptcha.getText().toString();
			map.put("mobilePhone", strMobile);
			map.put("validateCode", captcha);
		} else {
			String mail = etMobile.getText().toString();
			map.put("mail", mail);
		}
		map.put("loginName", LoginName);
		// Only the MD5 digest of the password leaves the device; login() hashes the same field the
		// same way, so the two requests match.
		map.put("loginPassword", Md5Utils.md5(LoginPassword));
		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.REGISTER_URL, map, RegisterBean.class,
				new AbstractNetCallBack() {
					@Override
					public void onSuccess(String url, Object result) {
						RegisterBean retBean = (RegisterBean) result;
						// "000000" is the success code. On success the user is logged in at once
						// using the values still in the fields.
						if (retBean.Code.equals("000000")) {
							showShortToast(R.string.tip_register_success);
							login();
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

	private void login() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));

		// In both modes the contact field's value is sent under the "mail" key with loginType "0".
		if (isUsingMobile) {
			String strMobile = etMobile.getText().toString();
			map.put("mail", strMobile);
			map.put("loginType", "0");
		} else {
			String mail = etMobile.getText().toString();
			map.put("mail", mail);
			map.put("loginType", "0");
		}
		map.put("loginPassword", Md5Utils.md5(etPassword.getText().toString()));

		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.LOGIN_URL, map, LoginBean.class,
				new AbstractNetCallBack() {
					@Override
					public void onSuccess(String url, Object result) {
						LoginBean loginBean = (LoginBean) result;
						if (loginBean.Code.equals("000000")) {
							// Reads the first DataList entry and stores its three values through
							// mApp.saveInfo; SetActivity's sign-out blanks these same keys.
							mApp.saveInfo("loginName", loginBean.DataList.get(0).loginName);
							mApp.saveInfo("mail", loginBean.DataList.get(0).mail);
							mApp.saveInfo("memberId", loginBean.DataList.get(0).memberId);
							// Opens HomeActivity without finishing this activity.
							startActivity(HomeActivity.class);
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable edit) {
		// In mobile mode the captcha button is enabled and turned blue only while the number
		// passes the phone check; otherwise it is greyed out and disabled.
		if (isUsingMobile) {
			String strMobile = etMobile.getText().toString();
			if (Tools.doCheckPhoneNum(strMobile)) {
				btn_getCaptcha.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
				btn_getCaptcha.setEnabled(true);
			} else {
				btn_getCaptcha.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
				btn_getCaptcha.setEnabled(false);
			}

			if (edit == etMobile) {
				isMobileValid = false;
			}
		}
		// Silent validation with no toasts, so typing never pops messages; the result alone drives
		// the button's enabled state and style.
		boolean isValid = isInputValid(false);
		btn_register.setEnabled(isValid);
		if (isValid) {
			btn_register.setTextAppearance(this, R.style.BtnBlueStyle);
			btn_register.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_blue));
		} else {
			btn_register.setTextAppearance(this, R.style.BtnGrayStyle);
			btn_register.setBackgroundDrawable(getDrawable(R.drawable.bg_cron_border_gray2));
		}
		// The label and visibility are set again on every edit, after the text appearance change.
		btn_register.setText(R.string.register);
		btn_register.setVisibility(View.VISIBLE);
	}

}
