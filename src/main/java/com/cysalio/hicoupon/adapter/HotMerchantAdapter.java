/*
 * Reuses AddressAdapter's rows but shows each map's dictValue. The key chosen from "hot" is never
 * read, because textOf is replaced.
 */
package com.cysalio.hicoupon.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 热门搜索词（dictValue）
 */
public class HotMerchantAdapter extends AddressAdapter {

	public HotMerchantAdapter(Context context, List<Map<String, String>> data) {
		super(context, data, "hot");
	}

	@Override
	protected String textOf(Map<String, String> row) {
		return row.get("dictValue");
	}
}
