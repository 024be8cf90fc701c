/*
 * Base for screens that make Volley requests: setupViews runs before initialized, and on destroy
 * the screen's default-tagged requests are cancelled before the superclass teardown.
 */
package com.cysalio.hicoupon;

import android.os.Bundle;
import android.os.Handler;

/**
 * Activity基类，<br>
 * 封装了异步处理的handler属性，onCreate(Bundle)，以及前置工作方法。 <br>
 * 网络请求取消
 */
public abstract class BaseNetworkActivity extends BaseActivity {

	/**
	 * 异步处理Handler对象
	 */
	public Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * 前置工作
	 */
	@Override
	protected void preliminary() {
		// Subclasses build their views in setupViews before initialized runs.
		setupViews();
		initialized();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 取消网络请求
		cancelAllRequest();
		super.onDestroy();
	}
	
	 // 取消volley网络请求 
    private void cancelAllRequest(){
    	try {
    		// Only requests carrying the default REQUEST_TAG on this screen's queue are cancelled.
    		mApp.cancelPendingRequests(this.getContext()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
