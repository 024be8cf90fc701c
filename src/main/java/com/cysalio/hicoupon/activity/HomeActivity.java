/*
 * Runs the home screen: a paged list of merchants from the merchant-info endpoint, a navigation
 * drawer with account entries, and a pop-up panel that holds either an area filter fragment or a
 * type filter fragment. Every first page and next page goes through getMerchantInfo. It posts the
 * current coordinates, keyword, area and type, then appends the returned rows to the list the
 * adapter shares. The request offset is the size of that list, so callers clear it when they want
 * page one. Search text comes back from SearchActivity, filter choices come through the fragment
 * callback, and paging is started by footer taps or by a fling that reaches the footer.
 */
package com.cysalio.hicoupon.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.MerchantListAdapter;
import com.cysalio.hicoupon.bean.MerchantListBean;
import com.cysalio.hicoupon.fragment.FlterFragment;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own views, the drawer menu, both filter fragments and the list's taps and
 * scrolls, so each user action lands in one of the handlers below.
 */
public class HomeActivity extends BaseNetworkActivity implements
		NavigationView.OnNavigationItemSelectedListener,
		FlterFragment.OnFragmentCallback, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	private TextView tvUserName;
	private TextView tvUserMail;
	private TextView tv_login;
	private TextView tv_title_location;
	private TextView tv_title_search;
	private ImageView img_title_drawer;
	private ImageView img_title_sort;
	private LinearLayout llUserLogin;
	private LinearLayout llUserUnlogin;
	private LinearLayout ll_title_location;
	private LinearLayout ll_title_container;
	private LinearLayout ll_search_container;
	private RelativeLayout nodata;
	private RelativeLayout rl_search_back;
	private ListView lisview;
	private MerchantListAdapter merchantListAdapter;
	private LinearLayout mPop;
	private FlterFragment locationFilterFragment;
	private FlterFragment typeFilterFragment;
	/**
	 * Rows shown by the list, one map per merchant keyed by field name. The adapter is built on
	 * this same list object, so each add or clear needs notifyDataSetChanged before the screen
	 * matches.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private String memberId = "";
	/**
	 * Empty coordinates mean no location is known; when both are empty, initData and onResume ask
	 * for a location.
	 */
	public String mLatitude = "";
	public String mLongitude = "";
	/**
	 * Current query state. Each reload and each next page resends these three values, so paging
	 * stays within the same search and filters.
	 */
	public String strKeyword = "";
	public String strAreaId = "";
	public String strTypeId = "";
	/**
	 * Area used when no coordinates are available; it falls back to "0" when no recommended area
	 * supplies an id.
	 */
	public String defaultAreaId = "0";
	public String defaultAreaName = "";
	private int listPageStartIdx = 0;// 列表数据页，起始页码
	/**
	 * Rows asked for per request; only a page of exactly this size lets more be loaded.
	 */
	private int listPageSize = 10;// 列表数据页大小
	private boolean openDrawerFlag = false;// 是否打开侧边栏标志

	/**
	 * Previous scroll state, kept so onScrollStateChanged can spot a touch scroll followed by a
	 * fling.
	 */
	private int listviewPreScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;// 上一次ListView的滚动状态
	/**
	 * Cleared when a response returns fewer rows than a page, which stops fling-to-bottom
	 * requests; set again by a full page and by initData.
	 */
	private boolean canLoadMoreFlag = true;// 能否加载更多数据标志，true=可以

	/**
	 * Used only inside onSuccess; a new map is made for each row, so rows in data never share a
	 * map.
	 */
	private Map<String, String> tempData;
	/**
	 * List footer whose text says whether there are more rows, no more rows or no data at all. No
	 * header is added, so its list position equals data.size().
	 */
	private View moreView;//数据加载view
	private TextView tv_load_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintManager.setStatusBarTintColor(Color.WHITE);
		// The drawer flag arrives as text, so only a non-empty extra is parsed;
		// Boolean.parseBoolean turns anything but "true", case ignored, into false.
		String openFlagStr = getIntent().getStringExtra("opendrawer");
		if(openFlagStr!=null && openFlagStr.length()>0){
			openDrawerFlag = Boolean.parseBoolean(openFlagStr);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	protected void setupViews() {
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		// A null tint list keeps the menu icons in their own colors instead of the default tint.
		navigationView.setItemIconTintList(null);
		navigationView.setNavigationItemSelectedListener(this);
		// The login name, mail and login button live in this inflated header, so they are looked
		// up in it rather than in the activity layout.
		View header = navigationView.inflateHeaderView(R.layout.nav_header_main);

		// Both panels use the same fragment class, told apart by the type string given here, which
		// comes back as typeName in onClick(Map, String).
		locationFilterFragment = FlterFragment.newInstance("location");
		typeFilterFragment = FlterFragment.newInstance("type");

		ll_title_container = (LinearLayout) findViewById(R.id.ll_title_container);
		rl_search_back =(RelativeLayout)findViewById(R.id.rl_search_back);
		tv_title_search = (TextView) findViewById(R.id.tv_title_search);
		ll_search_container = (LinearLayout) findViewById(R.id.ll_search_container);
		img_title_sort = (ImageView) findViewById(R.id.img_title_sort);
		mPop = (LinearLayout) findViewById(R.id.ll_pop_container);
		ll_title_location = (LinearLayout) findViewById(R.id.ll_title_location);
		tv_title_location = (TextView) findViewById(R.id.tv_title_location);
		img_title_drawer = (ImageView) findViewById(R.id.img_title_drawer);
		lisview = (ListView) findViewById(R.id.lisview);

		tv_login = (TextView) header.findViewById(R.id.tv_login);
		llUserLogin = (LinearLayout) header.findViewById(R.id.ll_user_login);
		tvUserName = (TextView) header.findViewById(R.id.tv_user_name);
		llUserUnlogin = (LinearLayout) header
				.findViewById(R.id.ll_user_unlogin);
		tvUserMail = (TextView) header.findViewById(R.id.tv_user_email);

		merchantListAdapter = new MerchantListAdapter(this, data);
		//添加页脚
		moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_footer_more, null);
		tv_load_more = (TextView)moreView.findViewById(R.id.tv_load_more);
		//将该布局添加到listview的底部
		lisview.addFooterView(moreView);
		lisview.setOnScrollListener(this);
		
		lisview.setOverscrollHeader(null);
		
		llUserLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyUserActivity.class);
				// Request code 1 is shared with the login and settings screens; on return,
				// onActivityResult redraws the drawer header.
				startActivityForResult(intent, 1);
			}
		});
		
		// These views route to onClick(View) below, which dispatches on the view id.
		tv_login.setOnClickListener(this);
		img_title_drawer.setOnClickListener(this);
		ll_title_location.setOnClickListener(this);
		locationFilterFragment.setOnFragmentCallback(this);
		typeFilterFragment.setOnFragmentCallback(this);
		img_title_sort.setOnClickListener(this);
		lisview.setOnItemClickListener(this);
		ll_search_container.setOnClickListener(this);
		tv_title_search.setOnClickListener(this);
		rl_search_back.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		ShowUserName();

		// Coordinates are reset so initData asks for a fresh location.
		mLatitude = "";
		mLongitude = "";

		memberId = mApp.getInfo("memberId");

		lisview.setAdapter(merchantListAdapter);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		// The empty view takes the list's place while no rows are held; tapping it closes the
		// pop-up and the drawer, like the default click branch.
		lisview.setEmptyView(nodata);

		mPop.setVisibility(View.GONE);


		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPop.getVisibility() == View.VISIBLE) {
					mPop.setVisibility(View.GONE);
				}
				DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
				if (dl.isDrawerOpen(GravityCompat.START)) {
					dl.closeDrawer(GravityCompat.START);
				}

			}
		});

		// The first page is loaded only while no rows are held yet.
		if(data.size()<=0){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
		}

	}

	/**
	 * Prepares page one. It first asks for a location if none is known. If coordinates are still
	 * empty, the first recommended area becomes the area filter. Example: no location and a first
	 * recommended area with areaId "12" sets strAreaId to "12" and shows that area's name in the
	 * title. With no recommended areas, defaultAreaId stays "0" and the generic location tip is
	 * shown.
	 */
	private void initData(){
		listPageStartIdx = 0;
		canLoadMoreFlag = true;
		if(mLongitude.isEmpty() && mLatitude.isEmpty()){
			getGpsLocation();
		}
		defaultAreaName = getResources().getString(R.string.tip_location);
		// The lookup above may still leave the coordinates empty, so they are checked again after
		// it.
		if(mLongitude.isEmpty() && mLatitude.isEmpty()){
			if(mApp.dataRecommand.size()>0){
				defaultAreaId = mApp.dataRecommand.get(0).get("areaId");
				strAreaId = defaultAreaId;
				defaultAreaName = mApp.dataRecommand.get(0).get("areaName");
			}
			// A recommended area without an id gives null here, so both null and empty fall back
			// to "0".
			if(defaultAreaId==null || defaultAreaId.isEmpty()){
				defaultAreaId = "0";
				defaultAreaName = getResources().getString(R.string.tip_location);
			}
		}
		// Makes the filter fragment preselect this area in its list.
		FlterFragment.setDefaultSubList(defaultAreaId);
		tv_title_location.setText(defaultAreaName);
		getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId, strTypeId,
				true);
	}

	/**
	 * Handles the title bar, the search bar, the login text and any other view registered with
	 * this listener; unmatched ids only dismiss the pop-up and the drawer.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.ll_search_container:
			case R.id.tv_title_search:{
				Intent intentSearch = new Intent(this, SearchActivity.class);
				// Request code 2 with result code 4 carries the keyword back to onActivityResult.
				startActivityForResult(intentSearch,2);
				break;
			}

			case R.id.img_title_drawer:// 打开侧边drawer
			{
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else {
					drawer.setVisibility(View.VISIBLE);
					drawer.openDrawer(GravityCompat.START);
				}
				break;
			}
			
			case R.id.ll_title_location:// 区域筛选
			{

				// A second tap on the same title item hides the pop-up; otherwise the location
				// fragment replaces whatever the pop-up held.
				if (mPop.getVisibility() == View.VISIBLE) {
					mPop.setVisibility(View.GONE);
				} else {
					mPop.setVisibility(View.VISIBLE);
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.ll_pop_fragment,
							locationFilterFragment);
					transaction.commit();
				}

				break;
			}
				
			case R.id.img_title_sort:// 分类筛选
			{
				// Same toggle as the area entry, but with the type fragment; while the other
				// filter is open, the first tap only hides the pop-up.
				if (mPop.getVisibility() == View.VISIBLE) {
					mPop.setVisibility(View.GONE);
				}else{
					mPop.setVisibility(View.VISIBLE);
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.ll_pop_fragment, typeFilterFragment);
					transaction.commit();
				}

				break;
			}

			// Leaving search mode clears the keyword and the rows, then reloads page one with the
			// area and type filters kept.
			case R.id.rl_search_back:{
				rl_search_back.setVisibility(View.GONE);
				ll_title_container.setVisibility(View.VISIBLE);
				tv_title_search.setText("输入商户、地址");
				strKeyword = "";
				// Rows must be cleared before the request, because its offset is data.size().
				data.clear();
				merchantListAdapter.notifyDataSetChanged();
				listPageStartIdx = 0;
				getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
						strTypeId, false);
				break;
			}
				
			case R.id.tv_login:
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivityForResult(intent, 1);
				break;

			default: {// 其他区域
				if (mPop.getVisibility() == View.VISIBLE) {
					mPop.setVisibility(View.GONE);
				}

				DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
				if (dl.isDrawerOpen(GravityCompat.START)) {
					dl.closeDrawer(GravityCompat.START);
				}
				break;
			}
		}
	}

	// 点击左侧栏
	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// The member id is reread from storage on each tap, so a login made elsewhere takes
		// effect; with no id, every entry opens login instead.
		memberId = mApp.getInfo("memberId");
		if (memberId.equals("")) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			int id = item.getItemId();

			switch (id) {
			case R.id.nav_my_coupon:// 我的优惠券
			{
				Intent intent = new Intent(mContext, MyCouponActivity.class);
				startActivity(intent);
				break;
			}

			case R.id.nav_focus_merchant:// 我关注的
			{
				Intent intent = new Intent(mContext,
						FocusMerchantActivity.class);
				Bundle bdl = new Bundle();
				bdl.putString("title",
						getResources().getString(
								R.string.title_activity_focus_merchant));
				bdl.putString("type", "0");
				bdl.putString("memberId", memberId);
				intent.putExtras(bdl);
				startActivity(intent);
				break;
			}

			case R.id.nav_notice_msg:// 推送消息
			{
				Intent intent = new Intent(mContext, NoticeActivity.class);
				startActivity(intent);
				break;
			}

			case R.id.nav_modify_password:// 修改密码
			{
				Intent intent = new Intent(mContext,
						ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			}

			case R.id.nav_opinion: {
				Intent intent = new Intent(mContext,
						FeedbackActivity.class);
				startActivity(intent);
				break;
			}

			case R.id.nav_score: {
				Tools.goMarketScore(mContext);
				break;
			}

			case R.id.nav_set:// 设置
			{
				Intent intent = new Intent(mContext, SetActivity.class);
				// Settings returns through request 1, so the header is redrawn afterwards.
				startActivityForResult(intent, 1);
				break;
			}
			}
		}

		// Returning true marks the tapped item as selected in the drawer.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the location lookup on each return while none is known; the new coordinates are
		// used only by later requests, and nothing is reloaded here.
		if(mLongitude.isEmpty() && mLatitude.isEmpty()){
			getGpsLocation();
		}
		// The pop-up and drawer are dismissed so the screen comes back in its plain state.
		if (mPop.getVisibility() == View.VISIBLE) {
			mPop.setVisibility(View.GONE);
		}

		DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (dl.isDrawerOpen(GravityCompat.START)) {
			dl.closeDrawer(GravityCompat.START);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 0 paired with a cancelled result is skipped here; the inner branches then
		// pick the request-1 return and the search return.
		if (requestCode != 0 || resultCode != RESULT_CANCELED) {
			// The header is redrawn only when a request-1 screen returns cancelled, which is the
			// result a screen gives when it finishes without setting one.
			if (requestCode == 1 && resultCode == RESULT_CANCELED) {
				ShowUserName();
			}
			else if(requestCode == 2 && resultCode == 4){
				// The parameter named data hides the row list, so below the list is reached as
				// this.data.
				strKeyword = data.getStringExtra("search");
				// A non-empty keyword switches the title to search mode and reloads page one; an
				// empty one restores the normal title without reloading.
				if(!strKeyword.equals("")){
					rl_search_back.setVisibility(View.VISIBLE);
					ll_title_container.setVisibility(View.GONE);
					tv_title_search.setText(strKeyword);
					this.data.clear();
					listPageStartIdx = 0;
					getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
							strTypeId, true);
				}else{
					rl_search_back.setVisibility(View.GONE);
					ll_title_container.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Picks which header panel shows from whether a member id is stored; the name and mail are
	 * filled in only for a logged-in user.
	 */
	private void ShowUserName(){
		String mail = mApp.getInfo("mail");
		String loginName = mApp.getInfo("loginName");
		if (!mApp.getInfo("memberId").equals("")) {
			doShow(llUserLogin);
			doHide(llUserUnlogin);
			tvUserName.setText(loginName);
			tvUserMail.setText(getString(R.string.format_mail, mail));
		} else {
			doShow(llUserUnlogin);
			doHide(llUserLogin);
		}
	}


	/**
	 * Asks the application object for a location, then copies the coordinates it stored into the
	 * fields each request sends.
	 */
	private void getGpsLocation(){
		mApp.getGpsLocation();
		mLongitude = mApp.getInfo("mLongitude");
		mLatitude = mApp.getInfo("mLatitude");
	}

	/**
	 * Posts one page request and, on success, appends its rows. The offset comes from data.size(),
	 * so a caller that wants page one clears data first. Example: with 20 rows held, it sends
	 * pageStart 20 and pageSize 10.
	 */
	private void getMerchantInfo(String lat, String lng, String search,
			String locationId, String typeId, final boolean clearData) {
		Map<String, String> map = new HashMap<String, String>();
		// The current time in milliseconds serves as the transaction number.
		map.put("transactionNo", String.valueOf(System
				.currentTimeMillis()));
		map.put("lat", lat);
		map.put("lng", lng);
		map.put("searchStr", search);
		map.put("areaId", locationId);
		map.put("tradeId", typeId);

		int pageStart = data.size();
		int pageSize = listPageSize;
		
		map.put("pageStart", String.valueOf(pageStart));
		map.put("pageSize", String.valueOf(pageSize));

		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST,
				Constant.MERCHANT_INFO_URL, map, MerchantListBean.class,
				new AbstractNetCallBack() {

					@SuppressWarnings("null")
					@Override
					public void onSuccess(String url, Object result) {
						MerchantListBean retBean = (MerchantListBean) result;

						// Only the code this compares against adds rows; any other code shows the
						// response description as a toast.
						if (retBean.Code.equals("000000")) {

							// Each returned item becomes a new map with fourteen fields;
							// onItemClick passes some of them on to the store screen.
							for (int i = 0; i < retBean.DataList.size(); i++) {
								tempData = new HashMap<String, String>();

								tempData.put("wholeNameCh",
										retBean.DataList.get(i).wholeNameCh);
								tempData.put("wholeNameEn",
										retBean.DataList.get(i).wholeNameEn);
								tempData.put("typeName",
										retBean.DataList.get(i).typeName);
								tempData.put("averageConsume",
										retBean.DataList.get(i).averageConsume);
								tempData.put("distance",
										retBean.DataList.get(i).distance);
								tempData.put("activePicName",
										retBean.DataList.get(i).activePicName);
								tempData.put("picName",
										retBean.DataList.get(i).picName);
								tempData.put("activeNameCh",
										retBean.DataList.get(i).activeNameCh);
								tempData.put("storeId",
										retBean.DataList.get(i).storeId);
								tempData.put("merchantId",
										retBean.DataList.get(i).merchantId);
								tempData.put("nameCn",
										retBean.DataList.get(i).nameCn);
								tempData.put("nameEn",
										retBean.DataList.get(i).nameEn);
								tempData.put("supportPay",
										retBean.DataList.get(i).supportPay);
								tempData.put("supportCoupon",
										retBean.DataList.get(i).supportCoupon);

								data.add(tempData);
							}

							merchantListAdapter.notifyDataSetChanged();
							moreView.setVisibility(View.VISIBLE);
							// The footer text follows this page's size. No rows gives "no data" or
							// "no more data", depending on what is held. Exactly listPageSize
							// allows more, and fewer ends paging. Example: 7 rows returned after
							// 10 held makes 17 rows, shows "no more data" and sets canLoadMoreFlag
							// to false.
							if(retBean.DataList.size()<=0){
								if(data.size()<=0){
									tv_load_more.setText(R.string.list_no_data);
									canLoadMoreFlag = false;
								}else {
									tv_load_more.setText(R.string.list_no_more_data);
									canLoadMoreFlag = false;
								}
							}
							else if(retBean.DataList.size()==listPageSize){
								moreView.setVisibility(View.VISIBLE);
								tv_load_more.setText(R.string.list_more_data);
								canLoadMoreFlag = true;
							}
							else{
								tv_load_more.setText(R.string.list_no_more_data);
								canLoadMoreFlag = false;
							}

						} else {
							showShortToast(retBean.Desc);
						}

					}

					@Override
					public void onFailure(String errMsg) {
						// Failure hides the footer, so no load hint shows until a later success
						// makes it visible again.
						showShortToast(errMsg);
						moreView.setVisibility(View.GONE);
					}

				}, true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On this path and in onBackPressed, back moves the whole task to the background instead
		// of finishing this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 捕获返回按键
			// 将整个任务退到后台
			this.moveTaskToBack(true);
		}
		// Every key is reported as not handled here.
		return false;
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	public void onClick(Map<String, String> data, String typeName) {// 在第一级列表选择之后，获取商户信息

		// A location choice resets keyword and type before loading that area. Any other choice
		// sets only the type and keeps the keyword and area.
		if (typeName.equals("location")) {
			if (mPop.getVisibility() == View.VISIBLE) {
				mPop.setVisibility(View.GONE);
			}

			// The fields say what the area request asks, so later pages and reloads ask the same.
			strKeyword = "";
			strTypeId = "";
			strAreaId = data.get("areaId");
			
			listPageStartIdx = 0;
			this.data.clear();
			getMerchantInfo(mLatitude, mLongitude, "", strAreaId,
					"", true);
			
			tv_title_location.setText(data.get("areaName"));

		} else {
			if (mPop.getVisibility() == View.VISIBLE) {
				mPop.setVisibility(View.GONE);
			}
			this.data.clear();
			strTypeId = data.get("tradeId");
			listPageStartIdx = 0;
			getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
					strTypeId, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While the pop-up is open, a tap only closes it and never opens a store.
		if (mPop.getVisibility() == View.VISIBLE) {
			mPop.setVisibility(View.GONE);
		} else {
			// Positions below data.size() are merchant rows; the only other position is the
			// footer, at data.size().
			if(position>=0&&position<data.size()){
				// The store screen gets the row's ids and display fields as extras.
				Intent intent = new Intent(mContext, StoreActivity.class);
				intent.putExtra("merchantId", data.get(position).get("merchantId"));
				intent.putExtra("storeId", data.get(position).get("storeId"));
				intent.putExtra("typeName", data.get(position).get("typeName"));
				intent.putExtra("wholeNameCh", data.get(position).get("wholeNameCh"));
				intent.putExtra("wholeNameEn", data.get(position).get("wholeNameEn"));
				intent.putExtra("averageConsume",
						data.get(position).get("averageConsume"));
				intent.putExtra("distance", data.get(position).get("distance"));
				intent.putExtra("nameCn", data.get(position).get("nameCn"));
				intent.putExtra("nameEn", data.get(position).get("nameEn"));
				startActivity(intent);
			}else {
				//点击了footer触发加载数据方法
				if(data.size()>=listPageSize){
					listPageStartIdx += listPageSize;
					getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
							strTypeId, false);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the pop-up.
		if (mPop.getVisibility() == View.VISIBLE) {
			mPop.setVisibility(View.GONE);
		}
		// A load is tried only on a touch scroll followed by a fling.
		if (listviewPreScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ) {
			//scroll to bottom execute loadMore function
			int firstIdx = lisview.getFirstVisiblePosition();
			int lastIdx = lisview.getLastVisiblePosition();
			// 已滑动到底部，可以加载更多
			if(lastIdx>=data.size()){
				if(data.size()>=listPageSize && canLoadMoreFlag){
					listPageStartIdx += listPageSize;
					getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
							strTypeId, false);
				}else{
					showShortToast(R.string.list_no_more_data);
				}
			}
			// 已滑动到顶部，刷新列表
			else if(firstIdx<=1){
				listPageStartIdx = 0;
				data.clear();
				merchantListAdapter.notifyDataSetChanged();
				getMerchantInfo(mLatitude, mLongitude, strKeyword, strAreaId,
						strTypeId, true);
			}

		}else{
			// The remembered state is updated only outside the matched case, so after a fling it
			// stays touch-scroll until the following state change replaces it.
			listviewPreScrollState = scrollState;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll callbacks come between a touch scroll and its fling, so the remembered state is
		// left to onScrollStateChanged.
	}

}
