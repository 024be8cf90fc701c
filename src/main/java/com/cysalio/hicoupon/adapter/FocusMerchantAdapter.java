/*
 * Shows merchant rows, each with Chinese and English names, an average-consumption line, up to
 * five category tags and a logo loaded over the network. The constructor builds a Volley
 * ImageLoader on the application's request queue, backed by the shared LruImageCache. getView
 * refills a reused or new item_focus_merchant row from the row's map. It keeps the logo's pending
 * request in the image view's tag so the next bind can cancel it.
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
import com.cysalio.hicoupon.utils.LruImageCache;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FocusMerchantAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据源
	private List<Map<String, String>> data;
	// 布局解析器
	private LayoutInflater inflater;
	private LruImageCache lruImageCache = LruImageCache.instance();
	private ImageLoader mImageLoader;

	public FocusMerchantAdapter(Context context, List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		// The application context must be a BaseApplication, or this cast throws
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
			convertView = inflater.inflate(R.layout.item_focus_merchant, null,
					false);
		}
		TextView tv_merchant_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name);
		TextView tv_merchant_name_en = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name_en);
		TextView tv_price = (TextView) ViewHolder.get(convertView,
				R.id.tv_price);
		ImageView img_logo = (ImageView) ViewHolder.get(convertView,
				R.id.img_logo);
		// The five tag views are kept in layout order, so index i of the split type list goes to
		// tv_category(i+1).
		ArrayList<TextView> tv_category = new ArrayList<TextView>();
		{
			TextView item = (TextView) ViewHolder.get(convertView,
					R.id.tv_category1);
			tv_category.add(item);
			item = (TextView) ViewHolder.get(convertView, R.id.tv_category2);
			tv_category.add(item);
			item = (TextView) ViewHolder.get(convertView, R.id.tv_category3);
			tv_category.add(item);
			item = (TextView) ViewHolder.get(convertView, R.id.tv_category4);
			tv_category.add(item);
			item = (TextView) ViewHolder.get(convertView, R.id.tv_category5);
			tv_category.add(item);
		}
		tv_merchant_name.setText(data.get(position).get("nameCn"));
		tv_merchant_name_en.setText(data.get(position).get("nameEn"));
		tv_price.setText(convertView.getContext().getString(
				R.string.tip_average_consume)
				+ data.get(position).get("averageConsume"));
		// typeName is a comma-separated list; for example "Cafe,,Bar" splits into three parts, the
		// empty middle one is skipped, and Cafe shows in the first tag view and Bar in the third.
		String typeName = "" + data.get(position).get("typeName");
		String[] typeList = typeName.split(",");
		// All tags are hidden first so a recycled row keeps none from the item it showed before.
		for (TextView tv : tv_category)
			tv.setVisibility(View.GONE);
		// At most five tags are shown; names after the fifth are dropped.
		for (int i = 0; i < 5 && i < typeList.length; ++i) {
			if (typeList[i].length() > 0) {
				tv_category.get(i).setText(typeList[i]);
				tv_category.get(i).setVisibility(View.VISIBLE);
			}
		}

		// The listener shows img_default while loading and img_error if the request fails.
		ImageLoader.ImageListener listener_logo = ImageLoader.getImageListener(img_logo,
				R.mipmap.img_default, R.mipmap.img_error);
		// A recycled row drops the request of the item it showed before, so that answer cannot
		// land on this item.
		if (img_logo.getTag() instanceof ImageLoader.ImageContainer)
			((ImageLoader.ImageContainer) img_logo.getTag()).cancelRequest();
		// Every row needs a picName key, since a null value would throw on equals. An empty value
		// sends no request and shows the default image.
		if (!data.get(position).get("picName").equals("")) {
			String imgPath = Tools.getImgPath(data.get(position).get("picName"));
			Log.d("imgPath:", imgPath);
			// The decoded logo is capped at 256 by 256 pixels, and the returned container is
			// stored in the tag for the cancel step above.
			img_logo.setTag(mImageLoader.get(imgPath, listener_logo, 256, 256));
		} else {
			img_logo.setImageResource(R.mipmap.img_default);
		}
		return convertView;
	}

}
