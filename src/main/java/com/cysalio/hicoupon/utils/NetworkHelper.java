/*
 * Connectivity receiver that turns each broadcast it gets into an app-internal broadcast. The new
 * broadcast carries network=1 when an active network is connected, and 0 otherwise. It also holds
 * a process-wide initDataSuccess flag, read and written through the static accessors.
 */
package com.cysalio.hicoupon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：收到网络变化时，把网络是否可用（network 1 / 0）转发给启动页，
 * 启动页在网络恢复后重新加载初始化数据。
 */
public class NetworkHelper extends BroadcastReceiver {

	private static boolean initDataSuccess = false;

	public static boolean isInitDataSuccess() {
		return initDataSuccess;
	}

	public static void setInitDataSuccess(boolean success) {
		initDataSuccess = success;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		Intent notice = new Intent("com.cysalio.hicoupon.activity.MainActivity");
		// Limits delivery to receivers in this package.
		notice.setPackage(context.getPackageName());
		// A null NetworkInfo, meaning no active network, also counts as 0.
		notice.putExtra("network", info != null && info.isConnected() ? 1 : 0);
		context.sendBroadcast(notice);
	}
}
