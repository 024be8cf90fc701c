/*
 * Lets the user pick a search term by typing, from stored history or from the hot-word grid, and
 * returns it to the caller as a "search" extra with result code 4 before finishing. History comes
 * from mApp.getList("search_history_"), and at first only its first three entries are shown. The
 * first tap on tv_clear_history expands the list to every stored entry. A second tap clears the
 * stored list, resets the saved "pos" counter and hides the link.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.HistoryAdapter;
import com.cysalio.hicoupon.adapter.HotMerchantAdapter;
import com.cysalio.hicoupon.view.ExpandableListView;

import java.util.ArrayList;

public class SearchActivity extends BaseNetworkActivity {

	private ExpandableListView lv_history;
	private TextView tv_clear_history;
	private TextView tv_search;
	private EditText et_title_search;
	private HistoryAdapter historyAdapter;
	private HotMerchantAdapter hotMerchantAdapter;
	private GridView gv_hot_merchant;
	private TextView tv_search_btn;
	/**
	 * Backing list handed to historyAdapter; it is changed in place and followed by
	 * notifyDataSetChanged so the list view reflects it.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	/**
	 * False while the trimmed list shows; it decides whether a tap on tv_clear_history expands the
	 * list or clears it.
	 */
	private boolean isShowFullList = false;

	/**
	 * Counter loaded from the stored "pos" value, incremented per saved search and written back.
	 */
	private int pos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintColor(Color.WHITE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void setupViews() {
		ArrayList<String> dataList = mApp.getList("search_history_");
		// With 7 stored entries only the first 3 are copied; with 2, both are copied.
		if (dataList.size() > 3) {
			for (int i = 0; i < 3; i++) {
				data.add(dataList.get(i));
			}
		} else {
			data.addAll(dataList);
		}

		tv_search = (TextView) findViewById(R.id.tv_search);
		et_title_search = (EditText) findViewById(R.id.et_title_search);
		lv_history = (ExpandableListView) findViewById(R.id.lv_history);
		historyAdapter = new HistoryAdapter(this, data);
		hotMerchantAdapter = new HotMerchantAdapter(this, mApp.dataHotWord);
		tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		gv_hot_merchant = (GridView) findViewById(R.id.gv_hot_merchant);
		// tv_search and tv_search_btn are looked up by the same id, so both fields refer to one
		// view.
		tv_search_btn = (TextView) findViewById(R.id.tv_search);

		// The link first reads tip_show_more_search, and it stays hidden when there is no history.
		if (dataList.size() > 0) {
			tv_clear_history.setVisibility(View.VISIBLE);
			tv_clear_history.setText(R.string.tip_show_more_search);
		} else {
			tv_clear_history.setVisibility(View.INVISIBLE);
		}

		lv_history.setAdapter(historyAdapter);
		gv_hot_merchant.setAdapter(hotMerchantAdapter);

		tv_search.setOnClickListener(this);
		tv_clear_history.setOnClickListener(this);

		// The search button starts disabled and grey; the watcher enables it and turns it blue
		// once the query has at least one character.
		tv_search_btn.setEnabled(false);
		tv_search_btn.setTextColor(getResources().getColor(R.color.colorGray));
		et_title_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_title_search.getText().length() > 0) {
					tv_search_btn.setEnabled(true);
					tv_search_btn.setTextColor(getResources().getColor(R.color.colorBlue2));
				} else {
					tv_search_btn.setEnabled(false);
					tv_search_btn.setTextColor(getResources().getColor(R.color.colorGray));
				}
			}
		});
	}

	@Override
	protected void initialized() {
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond data.size() are ignored and the screen stays open.
				if (position < data.size()) {
					String search = data.toArray()[position].toString();
					Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
					intent.putExtra("search", search);
					setResult(4, intent);
					finish();
				}
			}
		});
		gv_hot_merchant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A hot-word entry returns its "dictValue" string as the search term.
				String search = mApp.dataHotWord.get(position).get("dictValue");
				Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
				intent.putExtra("search", search);
				setResult(4, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back:
			finish();
			break;
		case R.id.tv_search:
			String search = et_title_search.getText().toString();
			// An empty query skips saving history but still finishes with result 4 and an empty
			// "search" extra.
			if (!search.equals("")) {

				// An empty stored "pos" counts as 0; a stored "3" becomes "4" after this search.
				pos = Integer.parseInt(mApp.getInfo("pos").equals("") ? "0" : mApp.getInfo("pos"));
				mApp.saveList("search_history_", search, 10);
				++pos;
				mApp.saveInfo("pos", String.valueOf(pos));
			}
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("search", search);
			setResult(4, intent);
			finish();
			break;
		case R.id.tv_clear_history:
			if (isShowFullList == false) {
				isShowFullList = true;
				ArrayList<String> dataList = mApp.getList("search_history_");
				data.clear();
				data.addAll(dataList);
				historyAdapter.notifyDataSetChanged();
				tv_clear_history.setText(R.string.tip_clear_search);
			} else {
				// Clears the stored history and resets "pos" to 0 before emptying the visible
				// list, so reopening the screen shows no history.
				mApp.clearListData("search_history_");
				mApp.saveInfo("pos", String.valueOf(0));
				data.clear();
				historyAdapter.notifyDataSetChanged();
				tv_clear_history.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
