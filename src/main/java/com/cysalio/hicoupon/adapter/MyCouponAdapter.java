/*
 * Shows the user's coupons as rows with merchant names, an offer description, an expiry date and a
 * merchant logo. The constructor pairs a Volley ImageLoader with the application's request queue
 * and the shared LruImageCache. getView refills a reused or new item_my_coupon row from the row's
 * map and keeps the logo's pending request in the image view's tag.
 */
package com.cysalio.hicoupon.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cysalio.hicoupon.BaseApplication;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.utils.DataUtils;
import com.cysalio.hicoupon.utils.LruImageCache;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.utils.ViewHolder;

import java.util.List;
import java.util.Map;

public class MyCouponAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据源
	private List<Map<String, String>> data;
	// 布局解析器
	private LayoutInflater inflater;
	private LruImageCache lruImageCache = LruImageCache.instance();
	private ImageLoader mImageLoader;

	public MyCouponAdapter(Context context, List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		// The application context must be a BaseApplication, or the cast throws
		// ClassCastException.
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		mImageLoader = new ImageLoader(app.getRequestQueue(context),
				lruImageCache);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_coupon, null, false);
		}
		// 名称
		TextView tv_merchant_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name);
		// 英文名称
		TextView tv_merchant_name_en = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name_en);
		// 优惠描述
		TextView tv_tip = (TextView) ViewHolder.get(convertView, R.id.tv_tip);
		// 时间
		TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
		ImageView img_logo = (ImageView) ViewHolder.get(convertView,
				R.id.img_logo);
		tv_merchant_name.setText(data.get(position).get("wholeNameCh"));
		tv_merchant_name_en.setText(data.get(position).get("wholeNameEn"));
		// A null or empty activeNameCh clears the text, so a recycled row does not keep the
		// previous coupon's description.
		if (data.get(position).get("activeNameCh") != null
				&& data.get(position).get("activeNameCh").length() > 0) {
			tv_tip.setText(data.get(position).get("activeNameCh"));
		} else {
			tv_tip.setText("");
		}
		if (data.get(position).get("couponTimeEndView") != null
				&& data.get(position).get("couponTimeEndView").length() > 0) {
			// couponTimeEndView holds milliseconds as a string and is shown as a yyyy/MM/dd date
			// with the valid-before suffix; when it is missing the field is cleared instead.
			tv_time.setText(DataUtils.parseMilliSecStringToTime(
					data.get(position).get("couponTimeEndView"), "yyyy/MM/dd")
					+ "前有效");
		} else {
			tv_time.setText("");
		}
		// Shows img_default while loading and img_error when the request fails.
		ImageLoader.ImageListener listener_logo = ImageLoader.getImageListener(img_logo,
				R.mipmap.img_default, R.mipmap.img_error);
		// A recycled row drops the request of the item it showed before.
		if (img_logo.getTag() instanceof ImageLoader.ImageContainer)
			((ImageLoader.ImageContainer) img_logo.getTag()).cancelRequest();
		// A missing or empty logo sends no request and shows the default image.
		if (data.get(position).get("logo") != null
				&& !data.get(position).get("logo").isEmpty()) {
			String imgPath = Tools.getImgPath(data.get(position).get("logo"));
			Log.d("imgPath:", imgPath);
			// The logo is capped at 256 by 256 pixels; storing the container in the tag lets the
			// next bind cancel it.
			img_logo.setTag(mImageLoader.get(imgPath, listener_logo, 256, 256));
		} else {
			img_logo.setImageResource(R.mipmap.img_default);
		}
		return convertView;
	}

}
