/*
 * List adapter for filter rows held as string maps. Each row inflates item_text, finds its title
 * through the ViewHolder tag cache and shows the one map value picked by textOf. The column key is
 * chosen once in the constructor, and subclasses replace textOf to read a different key.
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
 * 筛选列表：name 为 "location" 时显示 areaName，否则显示 tradeName
 */
public class AddressAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private String key;

	public AddressAdapter(Context context, List<Map<String, String>> data, String name) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		// equals is called on the literal, so a null name falls through to tradeName. For example,
		// "location" reads areaName, while "trade" or null reads tradeName.
		key = "location".equals(name) ? "areaName" : "tradeName";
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_text, parent, false);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		tv_title.setText(textOf(data.get(position)));
		return convertView;
	}

	/** 一行显示的文字 */
	protected String textOf(Map<String, String> row) {
		return row.get(key);
	}
}
