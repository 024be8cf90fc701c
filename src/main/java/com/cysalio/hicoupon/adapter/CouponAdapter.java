/*
 * Feeds coupon rows to a list view from a list of string maps, one map per row. Each getView call
 * reuses or inflates an item_coupon row, looks up its text views through ViewHolder.get, and fills
 * them from that row's map. The two discount lines are built by CouponBean.discountStr from the
 * four discount fields.
 */
package com.cysalio.hicoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.CouponBean;
import com.cysalio.hicoupon.utils.DataUtils;
import com.cysalio.hicoupon.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据源
	private List<Map<String, String>> data;
	// 布局解析器
	private LayoutInflater inflater;

	public CouponAdapter(Context context, List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map, so callers that need the data must
		// index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list offers no recycled view; a recycled row is
			// refilled by the code below.
			convertView = inflater.inflate(R.layout.item_coupon, null, false);
		}
		// 优惠券名称
		TextView tv_title = (TextView) ViewHolder.get(convertView,
				R.id.tv_title);
		// 优惠券英文名称
		TextView tv_title_en = (TextView) ViewHolder.get(convertView,
				R.id.tv_title_en);
		// 已使用提示
		TextView tv_tip = (TextView) ViewHolder.get(convertView, R.id.tv_tip);
		// 时间
		TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
		//优惠券类型
		String activeType = data.get(position).get("activeType");
		String discountRate = data.get(position).get("discountRate");
		String minusConsume = data.get(position).get("minusConsume");
		String minusDiscount = data.get(position).get("minusDiscount");
		// 折扣
		ArrayList<String> discountStr = CouponBean.discountStr(activeType, discountRate,  minusConsume,  minusDiscount);
		//返点
		
		TextView tv_rebate = (TextView) ViewHolder.get(convertView,
				R.id.tv_rebate);
		// discountStr may hold zero, one or more strings; only the first two are shown, one in
		// each rebate view.
		if(discountStr.size() > 0)
			tv_rebate.setText(discountStr.get(0));
		
		TextView tv_rebate2 = (TextView) ViewHolder.get(convertView,
				R.id.tv_rebate2);
		if(discountStr.size() > 1)
			tv_rebate2.setText(discountStr.get(1));
		tv_title.setText(data.get(position).get("activeNameCh"));
		tv_title_en.setText(data.get(position).get("activeNameEn"));
		tv_tip.setText(data.get(position).get("redeemed") + "人使用");
		// activeTimeEndView holds milliseconds as a string and is shown as a yyyy/MM/dd date
		// followed by the valid-before suffix.
		tv_time.setText(DataUtils.parseMilliSecStringToTime(
				data.get(position).get("activeTimeEndView"), "yyyy/MM/dd")
				+ "前有效");
		return convertView;
	}

}
