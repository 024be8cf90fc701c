/*
 * Shows one coupon from Intent extras: merchant and title text, expiry date, code and description.
 * The discount lines from CouponBean.discountStr are drawn as white text on a 100x100 blue square.
 * That square is passed as the logo when QRCodeUtil renders the coupon number twice, once as a
 * CODE_128 barcode and once as a QR code. Each image is written to a temporary JPEG on its own
 * thread, then decoded into its ImageView on the UI thread and the file is deleted.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.cysalio.hicoupon.BaseActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.CouponBean;
import com.cysalio.hicoupon.utils.DataUtils;
import com.cysalio.hicoupon.utils.QRCodeUtil;

import java.io.File;
import java.util.ArrayList;

public class CouponDetailActivity extends BaseActivity {

	private TextView tvMerchantName,tvMerchantNameEn,tvTitle,tvTitleEn,tvTime,tv_code,tvTip,tvTipEn,tvDesc;
	private ImageView ivQr,ivCode;
	private String mParamJson;
	private Bundle intentExtra;
	/**
	 * Static counter appended to temp file names, so two images created in the same millisecond
	 * still get different paths.
	 */
	static int imgIdx = 0;
	@Override
	protected  void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		tvMerchantName = (TextView) this.findViewById(R.id.tv_merchant_name);
		tvMerchantNameEn = (TextView)this.findViewById(R.id.tv_merchant_name_en);
		tvTitle = (TextView)this.findViewById(R.id.tv_coupon_title);
		tvTitleEn = (TextView)this.findViewById(R.id.tv_coupon_title_en);
		tvTime = (TextView)this.findViewById(R.id.tv_time);
		tv_code = (TextView)this.findViewById(R.id.tv_code);
		ivQr = (ImageView)this.findViewById(R.id.img_qr);
		ivCode = (ImageView)this.findViewById(R.id.img_barcode);
		tvTip = (TextView)this.findViewById(R.id.tv_tip);
		tvTipEn = (TextView)this.findViewById(R.id.tv_tip_en);
		tvDesc = (TextView)this.findViewById(R.id.tv_description);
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
		Intent intent = getIntent();
		intentExtra = intent.getExtras();
		doSetText(R.id.tv_title, R.string.title_activity_coupon_detail);

		tvMerchantName.setText(intent.getStringExtra("wholeNameCh"));
		tvMerchantNameEn.setText(intent.getStringExtra("wholeNameEn"));
		// The title extras go through Html.fromHtml, so they may carry markup.
		tvTitle.setText(Html.fromHtml(intent.getStringExtra("activeNameCh")));
		tvTitleEn.setText(Html.fromHtml(intent.getStringExtra("activeNameEn")));
		//有效时间
		if(intent.getStringExtra("couponTimeEndView")!=null && intent.getStringExtra("couponTimeEndView").length()>0)
			tvTime.setText(DataUtils.parseMilliSecStringToTime(intent.getStringExtra("couponTimeEndView"),"yyyy/MM/dd")+"前有效");
		else
			tvTime.setText("");
		//折扣数据
		String activeType = intent.getStringExtra("activeType");
		String discountRate = intent.getStringExtra("discountRate");
		String minusConsume = intent.getStringExtra("minusConsume");
		String minusDiscount = intent.getStringExtra("minusDiscount");

		// The returned list decides how createOffBitmap lays out the logo: two or more lines,
		// exactly one line, or none.
		ArrayList<String> discount = CouponBean.discountStr(activeType,discountRate,minusConsume,minusDiscount);
		Bitmap logoBm = createOffBitmap(discount);
		final String code = intent.getStringExtra("couponNumber");
		tv_code.setText(code);

		// Both images start in parallel on separate threads, so either may appear first.
		createQrCode(code,logoBm,ivCode,BarcodeFormat.CODE_128);
		createQrCode(code,logoBm,ivQr,BarcodeFormat.QR_CODE);
		tvTip.setText(intent.getStringExtra("activeNameCh"));
		tvTipEn.setText(intent.getStringExtra("activeNameEn"));
		tvDesc.setText(getContext().getString(R.string.use_coupon_tips)+intent.getStringExtra("details"));
	}

	Bitmap createOffBitmap(ArrayList<String> mDiscountRate){
		// All placement below assumes this 100x100 canvas. Text is centre-aligned, so each x value
		// is the centre of its line.
		Bitmap tmpBitmap = Bitmap.createBitmap(100,100, Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(tmpBitmap);
		canvasTemp.drawColor(getResources().getColor(R.color.colorBlue2));
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		int posX,posY,newSize,size;
		if(mDiscountRate.size()>=2){
			//两行文字
			int length = Math.max(mDiscountRate.get(0).length(), mDiscountRate.get(1).length());
			size = 100;
			// The font size is 100 divided by the longer line length. For lines "8折" (length 2),
			// 100/2 = 50 is clamped to 40. A 6-character line gives 16, which is below 20 and so
			// becomes 24. The longer line must be non-empty, because its length is the divisor.
			newSize = size / (length);
			if(newSize<20)
				newSize=24;
			else if(newSize>40)
				newSize =40;
			p.setTextSize(newSize);
			// For a 2-character line, (100 - 10)/2 = 45, and the text is drawn centred at x = 55.
			// Past 20 characters the value turns negative and is reset to 30.
			posX =  (100-mDiscountRate.get(0).length()*5)/2;
			if(posX<0)
				posX = 30;
			posY = 50;

			canvasTemp.drawText(mDiscountRate.get(0), posX+10, posY, p);

			posX = (100 - mDiscountRate.get(1).length()*5)/2;
			if(posX<0)
				posX = 30;
			posY = 95;
			canvasTemp.drawText(mDiscountRate.get(1), posX+10, posY, p);
		}else if (mDiscountRate.size()==1){
			size = 100;
			// A single line is sized and placed by the same rules as the first of two lines, at
			// baseline y = 50.
			newSize = size / (mDiscountRate.get(0).length());
			if(newSize<20)
				newSize=24;
			else if(newSize>40)
				newSize =40;

			p.setTextSize(newSize);
			posX =  (100-mDiscountRate.get(0).length()*5)/2;
			if(posX<0)
				posX = 30;
			posY = 50;
			canvasTemp.drawText(mDiscountRate.get(0), posX+10, posY, p);
		}

		// If the list is empty, no text is drawn and a plain blue square is returned.
		return tmpBitmap;
	}

	private void createQrCode(final String content,final Bitmap logoBm,final ImageView imgView,BarcodeFormat codeFormat){

		String rootPath = getFilesDir().getAbsolutePath();
		// Files go to the app's external files directory when storage is mounted and that
		// directory exists; otherwise they go to internal storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File outDir = getExternalFilesDir(null);
			if (null != outDir){
				rootPath = outDir.getAbsolutePath();
			}
		}
		imgIdx ++;
		final String filePath = rootPath + File.separator +"qr_" +System.currentTimeMillis()+imgIdx+ ".jpg";

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Renders a 900x900 image of the given format with the logo into filePath. When it
				// returns false, the ImageView is left unchanged.
				boolean bRet = QRCodeUtil.createQRImage(content, 900, 900,
						logoBm, filePath,codeFormat);
				if(bRet){
					CouponDetailActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The file is only a hand-off from the worker thread: it is decoded
							// into the view, then deleted.
							imgView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							new File(filePath).delete();
						}
					});

				}
			}
		});
		t.start();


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
