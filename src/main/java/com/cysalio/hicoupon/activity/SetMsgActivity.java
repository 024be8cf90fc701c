/*
 * Push-message setting screen: the checkbox mirrors the stored pushMsg value, and every toggle
 * writes it back through the application as "1" or "0".
 */
package com.cysalio.hicoupon.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;

/**
 * 消息设置：是否接收推送消息，保存在配置中
 */
public class SetMsgActivity extends BaseNetworkActivity {
	private CheckBox cb_push_msg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_msg;
	}

	@Override
	protected void setupViews() {
		cb_push_msg = (CheckBox) findViewById(R.id.cb_push_msg);
	}

	@Override
	protected void initialized() {
		doSetText(R.id.tv_title, R.string.title_activity_set_msg);
		// Any stored value other than "0" shows as checked. The listener is attached only after
		// this, so the initial setChecked saves nothing.
		cb_push_msg.setChecked(!mApp.getInfo("pushMsg").equals("0"));
		cb_push_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mApp.saveInfo("pushMsg", isChecked ? "1" : "0");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_title_back) {
			finish();
		}
	}
}
