/*
 * Holds app-wide state that every screen reaches through getInstance(): key/value settings stored
 * through PreferencesManager, a list of open activities, and one Volley request queue per Context.
 * onCreate must run first, because it sets the singleton, the location services and the
 * preferences manager that the other methods use. getGpsLocation writes the last known GPS fix
 * into the "mLatitude" and "mLongitude" settings. saveList and getList keep a short history as one
 * comma-joined string under a single key. Screens add requests to their own queue, then cancel or
 * release it when they close.
 */
package com.cysalio.hicoupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.cysalio.hicoupon.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用管理
 */
public class BaseApplication extends MultiDexApplication {
    // 实例
    private static BaseApplication sInstance;
    /**
     * Static list that holds at most one entry per activity class, since addActivity drops an
     * earlier one of the same class. onTerminate walks this list.
     */
    private static ArrayList<BaseActivity> activitys = new ArrayList<BaseActivity>();
    public PreferencesManager preferencesManager;
    private LocationServices mLocationServices;//GPS定位

    public static final String REQUEST_TAG = "VolleyPatterns";
    /**
     * Each Context gets its own queue, built the first time getRequestQueue asks for it. The map
     * keeps that context referenced until releaseRequestQueue removes it.
     */
    private Map<Context, RequestQueue> mRequestQueueMap = new HashMap<Context, RequestQueue>();

    /**
     * Shared lists that any screen can read or write through getInstance(); nothing in this class
     * fills them.
     */
    public List<Map<String,String>> dataAddress = new ArrayList<>();
    public List<Map<String,String>> dataMerchant = new ArrayList<>();
    public List<Map<String,String>> dataHotWord = new ArrayList<>();
    public List<Map<String,String>> dataRelease = new ArrayList<>();
    public List<Map<String,String>> dataRecommand = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance() returns null.
        sInstance = this;
        mLocationServices = LocationServices.getLocationServices(getApplicationContext());
        // saveInfo, getInfo, saveList, getList and the clear methods all dereference
        // preferencesManager, so this call must come before any of them.
        initPreferencesManager();// 初始化PreferencesMager对象
    }

    public static synchronized BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * 配置文件
     */
    private PreferencesManager initPreferencesManager() {
        if (this.preferencesManager == null) {
            PreferencesManager.initializeInstance(this);
            this.preferencesManager = PreferencesManager.getInstance();
        }
        return this.preferencesManager;
    }

    public void getGpsLocation() {
        String mLongitude = "";
        String mLatitude = "";
        //清空地址数据
        saveInfo("mLatitude", "");
        saveInfo("mLongitude", "");
        try {
            LocationManager mylocation = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (mylocation.isProviderEnabled(LocationManager.GPS_PROVIDER)) {// GPS定位
                //增加对gps的控制
                if (!mLocationServices.isGPSEnabled()) {
                    mLocationServices.toggleGPS(true);
                }
                //gps定位
                Location mLocation = mLocationServices.getLastLocation();
                // With no last known fix, the empty strings set above are stored.
                if (mLocation != null) {
                    mLatitude = String.valueOf(mLocation.getLatitude());
                    mLongitude = String.valueOf(mLocation.getLongitude());
                }
                saveInfo("mLatitude", mLatitude);
                saveInfo("mLongitude", mLongitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断GPS是否开启
     */
    public boolean isGpsEnabled() {
        return mLocationServices.isGPSEnabled();
    }

    public void saveInfo(String keyName, String keyValue) {
        preferencesManager.setValue(keyName, keyValue);
    }

    public String getInfo(String keyName) {
        return preferencesManager.getValue(keyName);
    }

    /**
     * Prepends keyValue and keeps at most num entries. Example: with stored "a,b,c", num 3 and
     * keyValue "d", the split gives 3 parts, which is not fewer than 3, so "c" is cut and the
     * result is "d,a,b". No duplicate check is made, and the length check needs getValue to return
     * a non-null string.
     */
    public void saveList(String keyName, String keyValue, int num) {
        String StrLocalHis = preferencesManager.getValue(keyName);
        if(StrLocalHis.length() > 0) {
        	String[] mHisList = StrLocalHis.split(",");
        	if(mHisList.length >= num) {
        		// With a single stored item there is no comma, so lastIndexOf gives -1, max makes
        		// it 0, and the history becomes empty before keyValue is prepended.
        		StrLocalHis = StrLocalHis.substring(0, Math.max(StrLocalHis.lastIndexOf(","), 0));//去掉最后一条数据
        	}
        	StrLocalHis = StrLocalHis.length() > 0 ? keyValue + "," + StrLocalHis : keyValue;
        }else {
        	StrLocalHis = keyValue;
        }
        preferencesManager.setValue(keyName, StrLocalHis);
    }

    public ArrayList<String> getList(String keyName) {
    	ArrayList<String> mList = new ArrayList<String>();
    	String StrLocalHis = preferencesManager.getValue(keyName);
        if(StrLocalHis.length() > 0) {
        	// String.split drops trailing empty strings, so a stored "d,a," yields [d, a], and an
        	// empty stored value yields an empty list.
        	String[] mHisList = StrLocalHis.split(",");
        	for(int i = 0; i < mHisList.length; i++) {
        		mList.add(mHisList[i]);
        	}
        }
        return mList;
    }

    public void logOutClearValue() {
        preferencesManager.clearAllConfigValue();
        preferencesManager.clearAllPrefValue();
    }

    public void clearListData(String keyName) {
        preferencesManager.clearListData(keyName);
    }

    // activity栈结构操作
    // 添加
    public void addActivity(BaseActivity activity) {
        // 判断是否在栈中存在
        String activityName = activity.getClass().getName();
        for (Activity at : activitys) {
            if (activityName.equals(at.getClass().getName())) {
                // The break is required, because continuing the for-each after remove would throw
                // ConcurrentModificationException. Removing and re-adding moves a reopened class
                // to the end of the list.
                activitys.remove(at);
                break;
            }
        }

        activitys.add(activity);
    }

    /**
     * 重写终止
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // 循环结束activity
        for (BaseActivity activity : activitys) {
            activity.defaultFinish();
        }
    }
    public RequestQueue getRequestQueue(Context context) {
        // A null context maps to the application context, so callers that pass null all share one
        // queue.
        if (context == null) {
            context = getApplicationContext();
        }
        if (!mRequestQueueMap.containsKey(context)) {
            synchronized (BaseApplication.class) {
                RequestQueue mRequestQueue = Volley.newRequestQueue(context);
                mRequestQueueMap.put(context, mRequestQueue);
            }
        }
        return mRequestQueueMap.get(context);
    }
    public <T> void addToRequestQueueAndStart(Request<T> req, String tag, Context context) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? REQUEST_TAG : tag);
        getRequestQueue(context).add(req);
        // start is called on every add. Volley's start first stops any dispatchers that are
        // running, then launches new ones.
        getRequestQueue(context).start();
    }
    public <T> void addToRequestQueueAndStart(Request<T> req, Context context) {
        addToRequestQueueAndStart(req, null, context);
    }

    public void cancelPendingRequests(Object tag, Context context) {
        if (mRequestQueueMap != null) {
            RequestQueue mRequestQueue = mRequestQueueMap.get(context);
            if (mRequestQueue == null)
                return;
            // cancelAll matches by tag. The one-argument overload passes REQUEST_TAG, so requests
            // added with a custom tag are not cancelled by it.
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelPendingRequests(Context context) {
        cancelPendingRequests(REQUEST_TAG, context);
    }

    /**
     * Stops the queue kept for this context and forgets it, when the context's screen is gone.
     */
    public void releaseRequestQueue(Context context) {
        // After removal, the next getRequestQueue call for the same context builds a fresh queue.
        RequestQueue mRequestQueue = mRequestQueueMap.remove(context);
        if (mRequestQueue != null)
            mRequestQueue.stop();
    }

}
