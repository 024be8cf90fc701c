/*
 * Shows a paged list of stores fetched from STORE_LIST_URL, queried by member or by merchant
 * according to the "type" extra. setupViews reads the intent extras and issues the first request.
 * listData appends each returned page to the shared data list and uses the footer view to show
 * whether more remains, tracked in canLoadMoreFlag. On a fling, onScrollStateChanged either
 * fetches the next page, reports the end, or clears and reloads, and tapping a row opens
 * StoreActivity with that row's fields.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.FocusMerchantAdapter;
import com.cysalio.hicoupon.bean.StoreListBean;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusMerchantActivity extends BaseNetworkActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
	private ListView lisview;
	private RelativeLayout nodata;

	private TextView tv_load_more;
	private View moreView;
	private String merchantId = "";
	private String wholeNameCh;
	private String wholeNameEn = "";
	/**
	 * Backing list for the adapter; each map holds one store's fields as strings, and its size is
	 * also the next request's start offset.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private FocusMerchantAdapter focusMerchant;
	private String memberId;
	private String listQueryId = "";
	private int listPageStartIdx = 0;
	/**
	 * Sent with every request and compared with each response's count to decide whether another
	 * page may exist.
	 */
	private int listPageSize = 10;
	/**
	 * Last scroll state seen, used to recognise a touch scroll followed by a fling; it is not
	 * updated on that transition.
	 */
	private int listviewPreScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private boolean canLoadMoreFlag = true;
	private String titleStr;
	private String listQueryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 tintManager.setStatusBarTintColor(Color.WHITE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_focus_merchant;
	}

	@Override
	protected void setupViews() {
		memberId = mApp.getInfo("memberId");
		lisview = (ListView) findViewById(R.id.lisview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		focusMerchant = new FocusMerchantAdapter(this, data);
		lisview.setAdapter(focusMerchant);
		lisview.setEmptyView(nodata);
		lisview.setOnItemClickListener(this);

		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_footer_more, null);
		tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
		// The footer sits at adapter position data.size(), which is how onScrollStateChanged and
		// onItemClick tell it apart from store rows.
		lisview.addFooterView(moreView);
		lisview.setOnScrollListener(this);

		// The "" prefix turns a missing extra into the text "null"; the type extra must hold an
		// integer string or parseInt below throws NumberFormatException.
		titleStr = "" + getIntent().getExtras().getString("title");
		listQueryType = "" + getIntent().getExtras().getString("type");

		listQueryId = "";
		// Type 0 queries by memberId; any other number queries by merchantId, which is also kept
		// in the merchantId field.
		if (Integer.parseInt(listQueryType) == 0) {
			listQueryId = getIntent().getExtras().getString("memberId");
		} else {
			listQueryId = getIntent().getExtras().getString("merchantId");
			merchantId = listQueryId;
		}
		wholeNameCh = getIntent().getExtras().getString("wholeNameCh");
		wholeNameEn = getIntent().getExtras().getString("wholeNameEn");

		listData(listQueryType, listQueryId);
	}

	@Override
	protected void initialized() {
		doSetText(R.id.tv_title, titleStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 关注的商家请求数据
	 */
	private void listData(String type, String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		map.put("type", type);
		if (Integer.parseInt(type) == 0) {
			map.put("memberId", id);
			map.put("merchantId", "");
		} else {
			map.put("memberId", "");
			map.put("merchantId", id);
		}
		// The offset is the number of rows already loaded; after two full pages of 10 it sends
		// pageStart 20.
		map.put("pageStart", String.valueOf(data.size()));
		map.put("pageSize", String.valueOf(listPageSize));
		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.STORE_LIST_URL, map, StoreListBean.class, new AbstractNetCallBack() {
			@Override
			public void onSuccess(String url, Object result) {
				StoreListBean retBean = (StoreListBean) result;
				if (retBean.Code.equals("000000")) {
					for (int i = 0; i < retBean.DataList.size(); i++) {
						HashMap<String, String> tempData = new HashMap<String, String>();
						// Each value is prefixed with "" so a null field is stored as the text
						// "null" instead of null.
						tempData.put("nameCn", "" + retBean.DataList.get(i).nameCn);
						tempData.put("nameEn", "" + retBean.DataList.get(i).nameEn);
						tempData.put("typeName", "" + retBean.DataList.get(i).typeName);
						tempData.put("averageConsume", "" + retBean.DataList.get(i).averageConsume);
						tempData.put("distance", "" + retBean.DataList.get(i).distance);
						tempData.put("areaInfoCh", "" + retBean.DataList.get(i).areaInfoCh);
						tempData.put("areaInfoEn", "" + retBean.DataList.get(i).areaInfoEn);
						tempData.put("storeHours", "" + retBean.DataList.get(i).storeHours);
						tempData.put("picName", "" + retBean.DataList.get(i).picName);
						tempData.put("storeId", "" + retBean.DataList.get(i).storeId);
						tempData.put("merchantId", "" + retBean.DataList.get(i).merchantId);
						tempData.put("wholeNameCh", "" + retBean.DataList.get(i).wholeNameCh);
						tempData.put("wholeNameEn", "" + retBean.DataList.get(i).wholeNameEn);
						data.add(tempData);
					}
					focusMerchant.notifyDataSetChanged();
					moreView.setVisibility(View.VISIBLE);
					// No rows returned means no data (list still empty) or no more data. Exactly
					// listPageSize rows means more may follow. Any count in between ends paging,
					// e.g. 7 of 10.
					if (retBean.DataList.size() <= 0) {
						if(data.size() <= 0){
							tv_load_more.setText(R.string.list_no_data);
							canLoadMoreFlag = false;
						}else{
							tv_load_more.setText(R.string.list_no_more_data);
							canLoadMoreFlag = false;
						}
					} else if (retBean.DataList.size() == listPageSize) {
						moreView.setVisibility(View.VISIBLE);
						tv_load_more.setText(R.string.list_more_data);
						canLoadMoreFlag = true;
					} else {
						tv_load_more.setText(R.string.list_no_more_data);
						canLoadMoreFlag = false;
					}
				} else {
					showShortToast(retBean.Desc);
				}
			}

			@Override
			public void onFailure(String errMsg) {
				showShortToast(errMsg);
				// On failure the footer is hidden and canLoadMoreFlag keeps its previous value.
				moreView.setVisibility(View.GONE);
			}
		}, true, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check excludes the footer row at position data.size().
		if (position >= 0 && position < data.size()) {
			Intent intent = new Intent(mContext, StoreActivity.class);
			intent.putExtra("merchantId", data.get(position).get("merchantId"));
			intent.putExtra("storeId", data.get(position).get("storeId"));
			intent.putExtra("typeName", data.get(position).get("typeName"));
			intent.putExtra("wholeNameCh", data.get(position).get("wholeNameCh"));
			intent.putExtra("wholeNameEn", data.get(position).get("wholeNameEn"));
			intent.putExtra("averageConsume", data.get(position).get("averageConsume"));
			intent.putExtra("distance", data.get(position).get("distance"));
			intent.putExtra("openFromSameMerchant", "");
			startActivityIfNeeded(intent, -1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires when a fling follows a touch scroll.
		if (listviewPreScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// A last visible position of data.size() or more means the footer is on screen. With
			// 10 rows loaded the footer is at 10, and a fling that reveals it while
			// canLoadMoreFlag is true fetches pageStart 10.
			int lastIdx = lisview.getLastVisiblePosition();

			if (lastIdx >= data.size()) {
				if (data.size() >= listPageSize && canLoadMoreFlag) {
					listPageStartIdx += listPageSize;
					listData(listQueryType, listQueryId);
				} else if(!canLoadMoreFlag){
					showShortToast(R.string.list_no_more_data);
				}else {
					listPageStartIdx = 0;
					data.clear();
					focusMerchant.notifyDataSetChanged();
					listData(listQueryType, listQueryId);
				}
			} else {
				listPageStartIdx = 0;
				data.clear();
				focusMerchant.notifyDataSetChanged();
				listData(listQueryType, listQueryId);
			}
		} else {
			listviewPreScrollState = scrollState;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll callbacks come between a touch scroll and its fling, so the stored state is
		// left to onScrollStateChanged.
	}
}
