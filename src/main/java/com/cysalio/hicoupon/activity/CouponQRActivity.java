/*
 * Shows a coupon's merchant names, title, expiry date, code, bilingual tips and details, all taken
 * from Intent extras. It then sizes the QR image view as a square tied to the screen width.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysalio.hicoupon.BaseActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.utils.DataUtils;

public class CouponQRActivity extends BaseActivity {

	private TextView tvMerchantName,tvMerchantNameEn,tvCouponTitle,tvCouponTitleEn,tvCode,tvTip,tvTipEn,tvDescription;
	private ImageView imgQr;
	@Override
	protected  void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_qr);
		tvMerchantName = (TextView)this.findViewById(R.id.tv_merchant_name);
		tvMerchantNameEn = (TextView) findViewById(R.id.tv_merchant_name_en);
		tvCouponTitle = (TextView) findViewById(R.id.tv_coupon_title);
		tvCouponTitleEn = (TextView) findViewById(R.id.tv_coupon_title_en);
		imgQr = (ImageView) findViewById(R.id.img_qr);
		tvCode = (TextView) findViewById(R.id.tv_code);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTipEn = (TextView) findViewById(R.id.tv_tip_en);
		tvDescription = (TextView) findViewById(R.id.tv_description);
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

	}

	private void BindData(){
		doSetText(R.id.tv_title, R.string.title_activity_coupon_qr);
		Intent intent = this.getIntent();
		doSetText(R.id.tv_code,intent.getStringExtra("activeNameCh"));
		tvMerchantName.setText(intent.getStringExtra("wholeNameCh"));
		tvMerchantNameEn.setText(intent.getStringExtra("wholeNameEn"));
		tvCouponTitle.setText(Html.fromHtml(intent.getStringExtra("activeNameCh")));
		// This field shows the expiry date, or stays empty when no end time was passed.
		if(intent.getStringExtra("couponTimeEndView")!=null && intent.getStringExtra("couponTimeEndView").length()>0)
			tvCouponTitleEn.setText(DataUtils.parseMilliSecStringToTime(intent.getStringExtra("couponTimeEndView"),"yyyy/MM/dd")+"前有效");
		else
			tvCouponTitleEn.setText("");
		tvCode.setText(intent.getStringExtra("couponNumber"));
		// The tips here come from the "guidetipCh" and "guidetipEn" extras, while the detail
		// screen uses the title extras.
		tvTip.setText(intent.getStringExtra("guidetipCh"));
		tvTipEn.setText(intent.getStringExtra("guidetipEn"));
		tvDescription.setText(intent.getStringExtra("details"));

		DisplayMetrics dm = doGetDisplayMetrics();
		// The cast requires the image view's parent to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgQr.getLayoutParams();
		// The side is 60% of the screen width, truncated to an int: on a 1080-pixel-wide screen
		// this is 648 by 648.
		layoutParams.height = (int)(dm.widthPixels*0.6);
		layoutParams.width = layoutParams.height;
		imgQr.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.img_title_back:
				this.finish();
				break;
		}
	}
}
