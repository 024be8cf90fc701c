/*
 * Shows the service protocol screen. onCreate inflates its layout directly, finds the text view
 * and sets the title. initialized() fetches the protocol text with a GET string request and
 * renders it as HTML into tvProtocol, or shows the error message in a short toast. A click on the
 * view with id img_title_back finishes the activity.
 */
package com.cysalio.hicoupon.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

public class ProtocolActivity extends BaseActivity {

	private TextView tvProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		tvProtocol = (TextView) findViewById(R.id.tv_protocol);
		doSetText(R.id.tv_title, R.string.title_activity_protocol);
		BindData();
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void initialized() {
		VolleyNetUtils.StringRequest(mContext, Request.Method.GET, Constant.SERVICE_PROTOCOL_URL,
				new AbstractNetCallBack() {

					@Override
					public void onSuccess(String url, Object result) {
						// txt starts empty, so if re-encoding the response throws, the view is set
						// to empty text rather than left unchanged.
						String txt = "";
						try {
							// Converts the response to a String and round-trips it through its
							// UTF-8 bytes before parsing it as HTML.
							txt = new String(result.toString().getBytes("utf-8"));
						} catch (Exception e) {

						}
						tvProtocol.setText(Html.fromHtml(txt));
					}

					@Override
					public void onFailure(String errMsg) {
						showShortToast(errMsg);
					}
				}, false, true);
	}

	private void BindData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
