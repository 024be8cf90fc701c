/*
 * Singleton over the private config preferences file. initializeInstance must run once before
 * getInstance, which otherwise returns null. Values are strings, and writes use apply, so they
 * reach memory at once and disk in the background.
 */
package com.cysalio.hicoupon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 配置文件管理：应用的键值保存在 config 文件中，未保存的键读出 ""。
 */
public class PreferencesManager {

	private static final String CONFIG_NAME = "config";
	private static PreferencesManager sInstance;
	private final Context mContext;
	private final SharedPreferences mConfig;

	private PreferencesManager(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		mContext = context.getApplicationContext();
		mConfig = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferencesManager(context);
		}
	}

	public static synchronized PreferencesManager getInstance() {
		return sInstance;
	}

	public void setValue(String key, String value) {
		mConfig.edit().putString(key, value).apply();
	}

	public String getValue(String key) {
		return mConfig.getString(key, "");
	}

	/** 清空 config 中的全部键值 */
	public void clearAllConfigValue() {
		mConfig.edit().clear().apply();
	}

	/** 清空应用的默认配置 */
	public void clearAllPrefValue() {
		// Works on the default preferences file, not on config; the two are cleared separately.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().clear().apply();
	}

	/** 清空一个列表（如搜索历史） */
	public void clearListData(String key) {
		mConfig.edit().remove(key).apply();
	}
}
