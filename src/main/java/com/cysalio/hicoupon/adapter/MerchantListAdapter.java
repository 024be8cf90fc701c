/*
 * Lists merchants with names, category tags, average price, distance, description, two flag icons
 * and a banner image, and can narrow the list to one category. setFilter decides what filterData
 * holds, and getCount and getView read only filterData, so the shown rows follow the last filter
 * set. Banners load through a Volley ImageLoader built on the application's request queue and the
 * shared LruImageCache. Each pending banner request is kept in the banner view's tag.
 */
package com.cysalio.hicoupon.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MerchantListAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据源
	private List<Map<String, String>> data;
	// 筛选后的数据源
	private List<Map<String, String>> filterData;
	// 筛选类别
	private String filterTypeName = "";
	// 布局解析器
	private LayoutInflater inflater;
	private LruImageCache lruImageCache = LruImageCache.instance();
	private ImageLoader mImageLoader;
	private BaseApplication app;

	public MerchantListAdapter(Context context, List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		filterData = data;
		app = (BaseApplication) context.getApplicationContext();
		mImageLoader = new ImageLoader(app.getRequestQueue(context),
				lruImageCache);
	}

	/**
	 * An empty typeName shows every merchant; any other value keeps only items whose typeName
	 * equals it exactly. The list redraws only after the caller notifies the adapter, for example
	 * with notifyDataSetChanged.
	 */
	public void setFilter(String typeName) {
		this.filterTypeName = typeName;
		if (!filterTypeName.isEmpty()) {
			// filterData points either at data itself or at a list of its own. A list of its own
			// is cleared and reused, while an aliased one is replaced by a new list so that
			// clearing never empties data.
			if (filterData != data) {
				filterData.clear();
			} else {
				filterData = new ArrayList<Map<String, String>>();
			}

			for (Map<String, String> item : data) {
				// The whole typeName string is compared, so with filter "Cafe" an item typed
				// "Cafe,Bar" is left out although getView shows it with a Cafe tag; an item with
				// no typeName makes compareTo throw.
				if (filterTypeName.compareTo(item.get("typeName")) == 0) {
					filterData.add(item);
				}
			}

		} else {
			// With no filter, filterData points back at data, so later changes to data show up
			// directly.
			filterData = data;
		}
	}

	@Override
	public int getCount() {
		return filterData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_merchant, null, false);
		}
		// 名称
		TextView tv_merchant_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name);
		// 英文名称
		TextView tv_merchant_name_en = (TextView) ViewHolder.get(convertView,
				R.id.tv_merchant_name_en);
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
		// 平均消费
		TextView tv_price = (TextView) ViewHolder.get(convertView,
				R.id.tv_price);
		// 距离
		TextView tv_distance = (TextView) ViewHolder.get(convertView,
				R.id.tv_distance);
		// 商家描述
		TextView tv_merchant_description = (TextView) ViewHolder.get(
				convertView, R.id.tv_merchant_description);
		// LOGO
		ImageView img_logo = null;
		// 广告
		ImageView img_banner = (ImageView) ViewHolder.get(convertView,
				R.id.img_banner);
		ImageView img_Flag1 = (ImageView) ViewHolder.get(convertView,
				R.id.tv_merchant_flag1);
		ImageView img_Flag2 = (ImageView) ViewHolder.get(convertView,
				R.id.tv_merchant_flag2);
		// Rows beyond the filtered list are returned unfilled instead of throwing.
		if (position < filterData.size()) {
			String typeName = "" + filterData.get(position).get("typeName");
			String[] typeList = typeName.split(",");
			for (TextView tv : tv_category)
				tv.setVisibility(View.GONE);
			for (int i = 0; i < 5 && i < typeList.length; ++i) {
				if (typeList[i].length() > 0) {
					tv_category.get(i).setText(typeList[i]);
					tv_category.get(i).setVisibility(View.VISIBLE);
				}
			}
			tv_merchant_name
					.setText(filterData.get(position).get("wholeNameCh"));
			tv_merchant_name_en
					.setText(filterData.get(position).get("wholeNameEn"));
			// The price reads as the label, a dollar sign, then averageConsume.
			tv_price.setText(convertView.getContext().getString(
					R.string.tip_average_consume)
					+ "$"
					+ filterData.get(position).get("averageConsume"));
			tv_distance.setText(filterData.get(position).get("distance"));
			tv_merchant_description.setText(filterData.get(position).get(
					"activeNameCh"));
			// Each flag icon is visible only when its field equals "0" as judged by
			// DataUtils.isStrEquals. It is hidden otherwise, which also resets recycled rows.
			if (DataUtils.isStrEquals(filterData.get(position).get(
					"supportCoupon"), "0")) {
				img_Flag1.setVisibility(View.VISIBLE);
			} else {
				img_Flag1.setVisibility(View.GONE);
			}
			if (DataUtils.isStrEquals(
					filterData.get(position).get("supportPay"), "0")) {
				img_Flag2.setVisibility(View.VISIBLE);
			} else {
				img_Flag2.setVisibility(View.GONE);
			}
			setImgForView(position, img_logo, img_banner);
		}
		return convertView;
	}

	private void setImgForView(int position, ImageView img_logo,
			ImageView img_banner) {
		ImageLoader.ImageListener listener_banner = ImageLoader.getImageListener(img_banner,
				R.mipmap.img_default, R.mipmap.img_error);

		// 广告图宽高比
		double pct = 1.779935275080906;
		double width = 400;
		double height = width / pct;

		// A recycled row drops the request of the item it showed before.
		if (img_banner.getTag() instanceof ImageLoader.ImageContainer)
			((ImageLoader.ImageContainer) img_banner.getTag()).cancelRequest();
		// 广告
		if (!filterData.get(position).get("activePicName").equals("")) {
			// activePicName must be present on every item, since a null value would throw on
			// equals above. The container returned here is kept in the tag for the next bind to
			// cancel.
			img_banner.setTag(mImageLoader.get(Tools.getImgPath(filterData.get(position).get(
					"activePicName")), listener_banner, (int) width,
					(int) height));
		} else {
			img_banner.setImageResource(R.mipmap.img_default);
		}
	}
}
