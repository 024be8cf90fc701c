/*
 * First welcome page: onCreate records the screen size, then onCreateView decodes guide_img_1 at
 * the screen width and a height kept in 720 by 1280 proportion, and shows it. The hosting activity
 * must be a WellcomeActivity, since onCreate casts to it to reach its window manager.
 */
package com.cysalio.hicoupon.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.activity.WellcomeActivity;
import com.cysalio.hicoupon.imageloader.ImageResizer;

public class WelcomeOneFragment extends Fragment {
	private Context context;
	private ImageView iv_wel_one;

	private int width;
	private int height;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast in the next step fails unless the fragment is attached to a WellcomeActivity.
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

		View view = inflater.inflate(R.layout.fragment_welcome_one, container, false);

		iv_wel_one = (ImageView) view.findViewById(R.id.iv_wel_one);
		// Width over height of a 720 by 1280 frame; dividing the screen width by it gives the
		// matching height, so 1080 wide yields 1920 high.
		double ratio = 720.0 / 1280;
		double w = 1.0 * width;  // 宽度
		double h =  w/ ratio; // 高度

		ImageResizer resizer = new ImageResizer();
		// The target size is passed as ints, so any fraction in h is dropped.
		Bitmap bitmap = resizer.decodeSampledBitmapFromResource(getResources(), R.mipmap.guide_img_1, (int)w, (int)h);
		iv_wel_one.setImageBitmap(bitmap);

		return view;
	}

}
