/*
 * Static about screen: initialized only sets the title text, and onClick closes the screen only
 * for the title bar's back image.
 */
package com.cysalio.hicoupon.activity;

import android.view.View;

import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseNetworkActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void initialized() {
		doSetText(R.id.tv_title, R.string.title_activity_about);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_title_back) {
			finish();
		}
	}
}
