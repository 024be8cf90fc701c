/*
 * Splash screen that fades in a scaled image, fetches startup data from the server, then opens the
 * welcome screen or the home screen depending on whether a loginName is stored. Startup data comes
 * from initData, or is restored from a cached JSON copy kept in mApp under "initDataStr" when the
 * two-second fade ends. createData turns either source into five lists on mApp. A broadcast
 * receiver, registered between onStart and onStop, restarts the fetch when a network intent
 * arrives, and a static counter limits repeated failed fetches.
 */
package com.cysalio.hicoupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.InitBean;
import com.cysalio.hicoupon.imageloader.ImageResizer;
import com.cysalio.hicoupon.utils.NetworkHelper;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseNetworkActivity {
	private ImageView iv_start;
	/**
	 * Static, so every instance shares one count. It is reset to 0 at animation start and on a
	 * network broadcast.
	 */
	static int retryLoginTime = 0;
	private String loginName;
	private LocationServices mLocationServices;
	private String mLongitude = "";
	private String mLatitude = "";
	
	private MyBroadcast mybroadcast = new MyBroadcast(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double height;
		double pct=0.5625;
		// Height is width divided by 0.5625 (9/16), giving a 9:16 portrait frame: a width of 1080
		// gives 1920.
		height = width / pct;  
		
		Bitmap bitmap = new ImageResizer().decodeSampledBitmapFromResource(getResources(), R.mipmap.img_splash, width, (int)height);
		iv_start.setImageBitmap(bitmap);
	}
	
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cysalio.hicoupon.activity.MainActivity");
		// Registered in onStart and removed in onStop, so the receiver only acts while the screen
		// is visible.
		registerReceiver(mybroadcast, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mybroadcast);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests a GPS position through mApp, then reads whatever longitude and latitude strings
		// are stored at that moment.
		mApp.getGpsLocation();
		mLongitude = mApp.getInfo("mLongitude");
		mLatitude = mApp.getInfo("mLatitude");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void setupViews() {
		iv_start = (ImageView) findViewById(R.id.iv_start);
		mHandler = new Handler();
		
	}

	@Override
	protected void initialized() {
		loginName = mApp.getInfo("loginName");
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(2000);
		iv_start.startAnimation(aa);
		// The fetch starts from onAnimationStart, so it runs while the image fades in.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				retryLoginTime = 0;
				initData();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				String initDataStr=mApp.getInfo("initDataStr");
				// With a cached copy, navigation waits for the fade to end and uses the cache.
				// With no cache nothing happens here, and initData navigates on its first success.
				if (initDataStr.length() > 1) {
					Gson gson = new Gson();
					InitBean initBean = gson.fromJson(initDataStr, InitBean.class);
					createData(initBean);
					if (loginName.equals("")) {
						startActivity(WellcomeActivity.class);
						((BaseNetworkActivity) mContext).finish();
					} else {
						startActivity(HomeActivity.class);
						((BaseNetworkActivity) mContext).finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// Before startup data is marked successful, Back moves on to the next screen. After that,
		// Back sends the task to the background instead of closing it.
		if (!NetworkHelper.isInitDataSuccess()) {
			if (loginName.equals("")) {
				startActivity(WellcomeActivity.class);
				((BaseNetworkActivity) mContext).finish();
			} else {
				startActivity(HomeActivity.class);
				((BaseNetworkActivity) mContext).finish();
			}
		} else {
			moveTaskToBack(true);
		}
	}

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
		VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.INIT_URL, map, InitBean.class, new AbstractNetCallBack() {

			@Override
			public void onSuccess(String url, Object result) {
				InitBean initBean = (InitBean) result;
				if (initBean.Code.equals("000000")) {
					createData(initBean);
					Gson gson = new Gson();
					String initDataStr = gson.toJson(initBean);
					String oldDataStr = mApp.getInfo("initDataStr");
					mApp.saveInfo("initDataStr", initDataStr);
					// Navigates here only when no earlier copy was cached; when a cache exists,
					// onAnimationEnd does the navigating.
					if (oldDataStr.length()<1){
						if (loginName.equals("")) {
							startActivity(WellcomeActivity.class);
							((BaseNetworkActivity) mContext).finish();
						} else {
							startActivity(HomeActivity.class);
							((BaseNetworkActivity) mContext).finish();
						}
					}
					
				} else {
					showShortToast(initBean.Desc);
				}
			}

			@Override
			public void onFailure(String errMsg) {
				// Allows the first call plus up to three retries. Failures 1 to 3 retry at once;
				// the fourth shows the network toast and stops.
				retryLoginTime++;
				if (retryLoginTime < 4) {
					initData();
				} else {
					showToast(R.string.make_sure_network);
				}
			}
		}, true, false);
	}

	private void createData(InitBean initBean) {
		List<Map<String, String>> dataAddress = new ArrayList<Map<String, String>>();
		List<Map<String, String>> dataMerchant = new ArrayList<Map<String, String>>();
		List<Map<String, String>> dataHotWord = new ArrayList<Map<String, String>>();
		List<Map<String, String>> dataRelease = new ArrayList<Map<String, String>>();
		List<Map<String, String>> dataRecommand = new ArrayList<Map<String, String>>();
		// The outer index of DataList picks the target list: 0 areas, 1 trades, 2 hot words, 3
		// release entries, 4 recommended areas. Any index above 4 is ignored.
		for (int i = 0; i < initBean.DataList.size(); i++) {
			for (int j = 0; j < initBean.DataList.get(i).size(); j++) {
				Map<String, String> tempData = new HashMap<String, String>();
				if (i == 0) {
					tempData.put("areaId", initBean.DataList.get(i).get(j).areaId);
					tempData.put("areaName", initBean.DataList.get(i).get(j).areaName);
					tempData.put("parentId", initBean.DataList.get(i).get(j).parentId);
					dataAddress.add(tempData);
				} else if (i == 1) {
					tempData.put("tradeName", initBean.DataList.get(i).get(j).tradeName);
					tempData.put("tradeId", initBean.DataList.get(i).get(j).tradeId);
					tempData.put("parentId", initBean.DataList.get(i).get(j).parentId);
					dataMerchant.add(tempData);
				} else if (i == 2) {
					tempData.put("dictValue", initBean.DataList.get(i).get(j).dictValue);
					tempData.put("dictDesc", initBean.DataList.get(i).get(j).dictDesc);
					tempData.put("dictId", initBean.DataList.get(i).get(j).dictId);
					dataHotWord.add(tempData);
				} else if (i == 3) {
					tempData.put("dictValue", initBean.DataList.get(i).get(j).dictValue);
					tempData.put("dictDesc", initBean.DataList.get(i).get(j).dictDesc);
					tempData.put("dictId", initBean.DataList.get(i).get(j).dictId);
					dataRelease.add(tempData);
				} else if (i == 4) {
					tempData.put("areaId", initBean.DataList.get(i).get(j).areaId);
					tempData.put("areaName", initBean.DataList.get(i).get(j).areaName);
					tempData.put("parentId", initBean.DataList.get(i).get(j).parentId);
					dataRecommand.add(tempData);
				}
			}
		}
		// Replaces the lists on mApp outright, so each call discards the previous startup data.
		mApp.dataAddress = dataAddress;
		mApp.dataMerchant = dataMerchant;
		mApp.dataHotWord = dataHotWord;
		mApp.dataRelease = dataRelease;
		mApp.dataRecommand = dataRecommand;
	}
	
	/**广播实现类*/  
	public class MyBroadcast extends BroadcastReceiver {
		private MainActivity mainAct;
		/**构造方法传入宿主*/
		public MyBroadcast(MainActivity act) {
			super();
			mainAct = act;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "network" extra reads as 0 and is ignored. Any positive value resets the
			// retry count and fetches again.
			int network = intent.getIntExtra("network", 0);
			if (network > 0) {
				retryLoginTime = 0;
				mainAct.initData();
			}
			
		}
	}
}
