/*
 * Collects free-text feedback and posts it to the feedback URL. The base class builds the layout
 * from getLayoutId and then calls setupViews. A text watcher recolours the submit button, gray
 * when empty and blue otherwise. On submit, the text is checked again; only non-empty text is
 * sent, and a success code closes the screen.
 */
package com.cysalio.hicoupon.activity;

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
import com.cysalio.hicoupon.utils.NetworkHelper;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈 
 */
public class FeedbackActivity extends BaseNetworkActivity {
	private EditText etFeedback;
	private TextView tvSubmit;
	private String memberId;
	
	/**
	 * Null until ShowSubmit first runs. onClick calls ShowSubmit before reading it, so it is set
	 * by then.
	 */
	private Boolean mIsHasInputContent; // 是否有输入内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void setupViews() {
		memberId = mApp.getInfo("memberId");
		doSetText(R.id.tv_title, R.string.title_activity_feedback);
		etFeedback = (EditText) this.findViewById(R.id.et_feedback);
		tvSubmit = (TextView) this.findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
		etFeedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the button colour follows the current text.
				ShowSubmit();
			}
		});
	}

	@Override
	protected void initialized() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_title_back:
			this.finish();
			break;
		case R.id.tv_submit:
			// The text is re-read here rather than relying on the watcher, so the flag below
			// matches what will be sent.
			String strFeedback = ShowSubmit();
			if (mIsHasInputContent) {
				submitFeedback(memberId,strFeedback);
			}else
				showShortToast(R.string.tip_feedback);
			break;

		default:
			break;
		}

	}

	private String ShowSubmit() {
		mIsHasInputContent = false; // 默认没有输入内容
		String strFeedback = etFeedback.getText().toString();
		// TextUtils.isEmpty only checks for null or zero length, so text made only of spaces
		// counts as content and is submitted.
		if (!TextUtils.isEmpty(strFeedback)) {
			mIsHasInputContent = true;
		}

		// 判断输入框
		if (!mIsHasInputContent) {
			tvSubmit.setTextColor(getResources().getColor(R.color.colorGray));
		} else {
			tvSubmit.setTextColor(getResources()
					.getColor(R.color.colorBlue2));
		}
		return strFeedback;
	}
	private void submitFeedback(String memberId,String Feedback){
		
		Map<String, String> map = new HashMap<String, String>();
		// The current time in milliseconds serves as the transaction number for this request.
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		map.put("memberId", memberId);
		map.put("feedBack", Feedback);
		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST,
				Constant.FEEDBACK_URL, map, BaseBean.class,
				new AbstractNetCallBack() {
					@Override
					public void onSuccess(String url, Object result) {

						// This is set on any response that reaches onSuccess, whatever its code.
						NetworkHelper.setInitDataSuccess(true);
						BaseBean retBean = (BaseBean) result;
						// Only code "000000" closes the screen; with any other code, the server's
						// description is shown and the screen stays open.
						if (retBean.Code.equals("000000")) {
							showShortToast(retBean.Desc);
							FeedbackActivity.this.finish();
						}else
							showShortToast(retBean.Desc);
					}

					@Override
					public void onFailure(String errMsg) {
						showShortToast(errMsg);
					}
				}, true, true);
	}

}
