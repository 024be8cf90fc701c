/*
 * Second welcome page: it shows guide_img_2, sized from the screen width in the same 720 by 1280
 * proportion as the first page, and a start button. The button opens HomeActivity and finishes the
 * hosting WellcomeActivity, so back does not return to the guide.
 */
package com.cysalio.hicoupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.activity.HomeActivity;
import com.cysalio.hicoupon.activity.WellcomeActivity;
import com.cysalio.hicoupon.imageloader.ImageResizer;

public class WelcomeTwoFragment extends Fragment {
	private Context context;
	private ImageView iv_wel_two;
	private Button btn_start;

	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a WellcomeActivity: onCreate casts it for the window manager, and the
		// start button casts it again to finish it.
		context = getActivity();

		// 获取初始化屏幕
		WindowManager manager = ((WellcomeActivity) context).getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		// 初始化屏幕的宽高
		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_welcome_two, container, false);

		iv_wel_two = (ImageView) view.findViewById(R.id.iv_wel_two);
		btn_start = (Button) view.findViewById(R.id.btn_start);
		// Keeps the image at the 720 by 1280 proportion: a 720-pixel-wide screen gives a
		// 1280-pixel height.
		double ratio = 720.0 / 1280;
		double w = 1.0 * width;  // 宽度
		double h =  w/ ratio; // 高度

		ImageResizer resizer = new ImageResizer();
		// Both sizes are truncated to ints before decoding.
		Bitmap bitmap = resizer.decodeSampledBitmapFromResource(getResources(), R.mipmap.guide_img_2, (int) w, (int) h);
		iv_wel_two.setImageBitmap(bitmap);


		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Starts HomeActivity, then finishes the welcome activity so it leaves the back
				// stack.
				Intent intent = new Intent(context,HomeActivity.class);
				context.startActivity(intent);
				((WellcomeActivity)context).finish();
			}
		});
		return view;
	}
}
