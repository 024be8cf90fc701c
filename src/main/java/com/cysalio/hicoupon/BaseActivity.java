/*
 * Base for the app's screens. onCreate fills the shared fields first: application, context, log
 * tag, tinted status bar, a Volley ImageLoader over the shared bitmap cache, and screen width in
 * pixels. It then registers the activity with the application, sets the layout from getLayoutId
 * and runs preliminary, which calls setupViews before initialized. Subclasses can therefore find
 * views in setupViews and fill them in initialized. The request queue taken for this activity in
 * onCreate is handed back in onDestroy.
 */
package com.cysalio.hicoupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cysalio.hicoupon.utils.LruImageCache;

/**
 * Activity基类：应用、上下文、状态栏着色、图片加载和屏幕宽度，<br>
 * 设置布局后调用前置工作方法。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected BaseApplication mApp;
	protected Context mContext;
	protected String TAG;
	protected SystemBarTintManager tintManager;
	protected ImageLoader mImageLoader;
	/**
	 * 屏幕宽度（像素）
	 */
	protected int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only when the running application class is a BaseApplication; otherwise
		// onCreate throws ClassCastException.
		mApp = (BaseApplication) getApplication();
		mContext = this;
		TAG = getClass().getSimpleName();
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// The queue is requested with this activity as key, and onDestroy releases it with the
		// same key before the activity goes.
		mImageLoader = new ImageLoader(mApp.getRequestQueue(this), LruImageCache.instance());
		width = doGetDisplayMetrics().widthPixels;
		mApp.addActivity(this);
		// 布局为0时由子类自己设置
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		// Runs after every field above is set, so the subclass hooks can already use mApp,
		// mImageLoader and width.
		preliminary();
	}

	@Override
	protected void onDestroy() {
		mApp.releaseRequestQueue(this);
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void setupViews();

	protected abstract void initialized();

	/**
	 * 前置工作
	 */
	protected void preliminary() {
		setupViews();
		initialized();
	}

	/**
	 * The id must name a TextView in the current layout; another view type fails the cast, and a
	 * missing id gives a NullPointerException.
	 */
	public void doSetText(int id, int resId) {
		((TextView) findViewById(id)).setText(resId);
	}

	public void doSetText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void doShow(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public void doHide(View view) {
		view.setVisibility(View.GONE);
	}

	public DisplayMetrics doGetDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public Context getContext() {
		return this;
	}

	public void defaultFinish() {
		finish();
	}
}
