/*
 * Static helpers: whole-string checks of phone and mail formats, opening this package's market
 * page, and building image URLs from Constant.IMG_URL.
 */
package com.cysalio.hicoupon.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysalio.hicoupon.values.Constant;

public class Tools {

	/** 手机号：1开头的11位数字 */
	public static boolean doCheckPhoneNum(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static boolean doCheckEmail(String mail) {
		return mail != null && mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 打开应用市场评分 */
	public static void goMarketScore(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// Needed when the context is not an activity. With no app to handle the market link, the
		// start throws and the error is only printed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getImgPath(String name) {
		return Constant.IMG_URL + name;
	}
}
