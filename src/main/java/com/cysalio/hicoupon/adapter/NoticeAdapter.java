/*
 * Adapter for notice rows held as string maps. Each row inflates item_notice and shows the nameCn
 * value in tv_title and the nameEn value in tv_title_en. Both text views are found once per row
 * view through the ViewHolder tag cache, so recycled rows skip findViewById.
 */
package com.cysalio.hicoupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.utils.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 系统公告：中文名和英文名
 */
public class NoticeAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private LayoutInflater inflater;

	public NoticeAdapter(Context context, List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Both texts are set on every call, so no value from
		// an earlier position stays behind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notice, parent, false);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_title_en = ViewHolder.get(convertView, R.id.tv_title_en);
		tv_title.setText(data.get(position).get("nameCn"));
		tv_title_en.setText(data.get(position).get("nameEn"));
		return convertView;
	}
}
