/*
 * Shows the detail page of one store: names, category tags, average spend and distance arrive as
 * intent extras, and the rest comes from the server. initialized() fills the views from the extras
 * and sends two POST requests, one for the store detail and one for the first page of coupon
 * activities. Their callbacks fill the view fields that setupViews() bound. The shared data list
 * feeds both the coupon adapter and onItemClick, which opens a claim dialog whose claim button
 * leads to receiveCoupon(). Device coordinates are refreshed on every resume and used for the
 * distance text and the map link.
 */
package com.cysalio.hicoupon.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.CouponAdapter;
import com.cysalio.hicoupon.bean.BaseBean;
import com.cysalio.hicoupon.bean.CouponBean;
import com.cysalio.hicoupon.bean.StoreBean;
import com.cysalio.hicoupon.utils.DataUtils;
import com.cysalio.hicoupon.utils.Tools;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.view.AutoResizeTextView;
import com.cysalio.hicoupon.view.ExpandableListView;
import com.cysalio.hicoupon.view.ReceiveCouponDialog;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * 商家详情
 */
public class StoreActivity extends BaseNetworkActivity
        implements AdapterView.OnItemClickListener, ReceiveCouponDialog.ReceiveDialogListener {
    private String storeId = "";
    private String nameCn;
    private String nameEn;
    private ViewPager img_logo;
    private AutoResizeTextView tv_store_name;
    private TextView tv_store_name_cn;
    private String typeName;
    private ArrayList<TextView> tv_category = new ArrayList<TextView>();
    private TextView tv_avgPrice;
    private String averageConsume;
    private TextView tv_distance;
    private String distance;
    private ImageView img_focus;
    private TextView tv_Business_hours;
    private TextView tv_hotline;
    private TextView tv_location_ch;
    private TextView tv_location_en;
    private RelativeLayout rl_Map;
    private RelativeLayout rl_storeNum;
    private TextView tv_num;
    private ExpandableListView recycler_list;
    private CouponAdapter couponAdapter;
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private Map<String, String> tempData;
    private GoogleApiClient client;
    private ViewPagerAdapter logImgAdapter;
    private TextView tv_imgSeq;
    private String merchantId = "";
    private TextView tv_store_name_en;
    private TextView tv_merchant_desc;
    private String wholeNameCh;
    private String wholeNameEn;
    private TextView tv_merchant_link;
    private String mLatitude;
    private String mLongitude;
    private String mLocationEn = "";
    private String mLocationCh = "";
    private RelativeLayout rl_supportFlag;
    private String mDescStr = "";
    private boolean isExpand = false;
    private boolean isFocus = false;
    private boolean isOpenFromSameMerchant = false;
    private ReceiveCouponDialog receiveCouponDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each getStringExtra returns null when its extra is absent, so storeId and merchantId
        // lose their empty-string defaults when the caller leaves them out.
        nameCn = getIntent().getStringExtra("nameCn");
        nameEn = getIntent().getStringExtra("nameEn");
        merchantId = getIntent().getStringExtra("merchantId");
        storeId = getIntent().getStringExtra("storeId");
        typeName = getIntent().getStringExtra("typeName");
        wholeNameCh = getIntent().getStringExtra("wholeNameCh");
        wholeNameEn = getIntent().getStringExtra("wholeNameEn");
        averageConsume = getIntent().getStringExtra("averageConsume");
        distance = getIntent().getStringExtra("distance");
        // Only the exact string "true" sets the flag. A missing extra or any other value leaves it
        // false, and the store-count row then opens a new store list.
        if (DataUtils.isStrEquals(getIntent().getStringExtra("openFromSameMerchant"), "true")) {
            isOpenFromSameMerchant = true;

        } else {
            isOpenFromSameMerchant = false;
        }
        super.onCreate(savedInstanceState);
        // The client is built once here and is connected and disconnected in onStart and onStop
        // around the app-indexing view action.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void setupViews() {
        img_logo = (ViewPager) findViewById(R.id.img_logo);
        tv_store_name_cn = (TextView) findViewById(R.id.tv_title_cn);
        tv_store_name = (AutoResizeTextView) findViewById(R.id.tv_store_name);
        // The five category views are added in layout order, and initialized() puts the n-th
        // comma-separated type into the n-th view, so this order decides where each tag appears.
        TextView item = (TextView) findViewById(R.id.tv_category1);
        tv_category.add(item);
        TextView item2 = (TextView) findViewById(R.id.tv_category2);
        tv_category.add(item2);
        TextView item3 = (TextView) findViewById(R.id.tv_category3);
        tv_category.add(item3);
        TextView item4 = (TextView) findViewById(R.id.tv_category4);
        tv_category.add(item4);
        TextView item5 = (TextView) findViewById(R.id.tv_category5);
        tv_category.add(item5);
        tv_avgPrice = (TextView) findViewById(R.id.tv_average);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        img_focus = (ImageView) findViewById(R.id.img_focus);
        tv_Business_hours = (TextView) findViewById(R.id.tv_Business_hours);
        tv_hotline = (TextView) findViewById(R.id.tv_hotline);
        tv_location_ch = (TextView) findViewById(R.id.tv_location_ch);
        tv_location_en = (TextView) findViewById(R.id.tv_location_en);
        tv_store_name.setMaxLines(1);
        rl_storeNum = (RelativeLayout) findViewById(R.id.rl_store_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_Map = (RelativeLayout) findViewById(R.id.rl_Map);
        recycler_list = (ExpandableListView) findViewById(R.id.recycler_list);
        tv_imgSeq = (TextView) findViewById(R.id.img_seq);
        tv_store_name_en = (TextView) findViewById(R.id.tv_store_name_en);
        tv_merchant_desc = (TextView) findViewById(R.id.tv_merchant_desc);
        tv_merchant_link = (TextView) findViewById(R.id.tv_merchant_link);
        rl_supportFlag = (RelativeLayout) findViewById(R.id.rl_support_flag);
        // The description starts clipped to two lines. Tapping it or the link view expands it to
        // twenty lines and hides the link.
        tv_merchant_desc.setMaxLines(2);
        logImgAdapter = new ViewPagerAdapter();
        img_logo.setAdapter(logImgAdapter);
        rl_Map.setOnClickListener(this);
        tv_hotline.setOnClickListener(this);
        img_focus.setOnClickListener(this);
        recycler_list.setOnItemClickListener(this);
        rl_storeNum.setOnClickListener(this);
        tv_merchant_desc.setOnClickListener(this);
        tv_merchant_link.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Exceptions from connecting or starting the indexing action are printed and swallowed, so
        // a failure here does not stop onStart.
        try {
            client.connect();
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "Store Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.cysalio.hicoupon.activity/http/host/path")
            );
            AppIndex.AppIndexApi.start(client, viewAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "Store Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://com.cysalio.hicoupon.activity/http/host/path")
            );
            // The action passed to end is built with the same type, title and URIs as the one
            // passed to start in onStart, and the client is disconnected only after end has been
            // called.
            AppIndex.AppIndexApi.end(client, viewAction);
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initialized() {
        // A missing extra becomes an empty string, so split() cannot throw.
        if (typeName == null) typeName = "";
        // split drops trailing empty strings but keeps inner ones. For example "Food,,Cafe" gives
        // ["Food", "", "Cafe"]: view 0 shows "Food", view 1 stays hidden because its entry is
        // empty, and view 2 shows "Cafe".
        String[] typeList = typeName.split(",");
        // All five tags are hidden first, so a view without a matching type entry stays gone.
        for (TextView view : tv_category) {
            view.setVisibility(View.GONE);
        }
        // At most five tags are shown because there are only five views. Any extra types in the
        // list are ignored.
        for (int i = 0; i < 5 && i < typeList.length; i++) {
            if (typeList[i].length() > 0) {
                tv_category.get(i).setText(typeList[i]);
                tv_category.get(i).setVisibility(View.VISIBLE);
            }
        }
        // These names come from the extras and show right away. getMerchantDetail's callback later
        // overwrites both Chinese-name views with the server's nameCn.
        tv_store_name.setText(nameCn);
        tv_store_name_en.setText(nameEn);
        tv_store_name_cn.setText(nameCn);
        String str = getResources().getString(R.string.tip_average_consume);
        str += "$" + averageConsume;
        tv_avgPrice.setText(str);
        // The distance stays blank until the detail response supplies store coordinates and the
        // device location is known.
        tv_distance.setText("");
        getMerchantDetail();
        // This asks for the first page, offset "0" and size "10". Its callback appends rows to
        // data and then refreshes couponAdapter, which is built on that same list object.
        storeActivityList("0", "10");
        couponAdapter = new CouponAdapter(this, data);
        recycler_list.setAdapter(couponAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location is refreshed on every resume, so returning to the page picks up new
        // coordinates for the map link and for any later distance calculation.
        getGpsLocation();
    }

    /**
     * 获取GPS经纬度
     */
    private void getGpsLocation() {
        // After the app object is asked for a GPS fix, the coordinates are read back as strings
        // from its stored info under the "mLongitude" and "mLatitude" keys.
        mApp.getGpsLocation();
        mLongitude = mApp.getInfo("mLongitude");
        mLatitude = mApp.getInfo("mLatitude");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                ((BaseNetworkActivity) mContext).finish();
                break;
            case R.id.img_focus://关注
                // An empty memberId means nobody is logged in, so the user is sent to login
                // instead of changing the follow state.
                if (mApp.getInfo("memberId").isEmpty()) {
                    startActivity(LoginActivity.class);
                } else {
                    // The flag picks the opposite operation: a followed store sends "1" and an
                    // unfollowed one sends "0". focusStore() flips the heart icon to match once
                    // the server accepts.
                    if (isFocus) {
                        focusStore("1");
                    } else {
                        focusStore("0");
                    }
                }
                break;
            case R.id.tv_merchant_link:
            case R.id.tv_merchant_desc:
                // Expansion works in one direction only. Nothing in this class clips the
                // description back to two lines.
                tv_merchant_link.setVisibility(View.GONE);
                tv_merchant_desc.setMaxLines(20);
                tv_merchant_desc.setText(mDescStr);
                break;
            case R.id.tv_hotline://拨打电话
                // The number is taken from the text on screen, which holds the detail response's
                // mobilePhone, so a tap before that response arrives dials an empty number.
                // ACTION_DIAL only opens the dialer and does not place the call.
                Uri uri = Uri.parse("tel:" + tv_hotline.getText().toString());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            case R.id.rl_Map://打开地图
                // The geo URI is centred on the device coordinates read in getGpsLocation, with
                // the store's Chinese address, stored by the detail callback, as the search query.
                Uri mUri = Uri.parse("geo:"
                        + mLatitude + "," + mLongitude + "?" + "q=" + mLocationCh);
                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(mIntent);
                break;
            case R.id.rl_store_num:
            case R.id.iv_icon_store://进入店铺列表页面
                // When this page was opened from a store list of the same merchant, finishing it
                // goes back to that list instead of stacking another one on top.
                if (isOpenFromSameMerchant) {
                    StoreActivity.this.finish();
                } else {
                    Intent intent = new Intent(mContext, FocusMerchantActivity.class);
                    Bundle bdl = new Bundle();
                    bdl.putString("title", getResources().getString(R.string.title_activity_store_list));
                    bdl.putString("type", "1");
                    bdl.putString("merchantId", merchantId);
                    bdl.putString("wholeNameCh", wholeNameCh);
                    bdl.putString("wholeNameEn", wholeNameEn);
                    intent.putExtras(bdl);
                    // A request code of -1 asks for no result. startActivityIfNeeded launches the
                    // list only when a new activity instance is needed.
                    startActivityIfNeeded(intent, -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取商家详情
     */
    private void getMerchantDetail() {
        Map<String, String> map = new HashMap<String, String>();
        // The current time in milliseconds is sent as the transaction number. The memberId is
        // empty for a guest and is sent as is.
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", mApp.getInfo("memberId"));
        map.put("storeId", storeId);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.MERCHANT_DETAIL_URL, map,
                StoreBean.class, new AbstractNetCallBack() {

                    @Override
                    public void onSuccess(String url, Object result) {
                        StoreBean retBean = (StoreBean) result;
                        // "000000" is the success code. Any other code shows the server's Desc
                        // text as a toast and leaves the page as it is.
                        if (retBean.Code.equals("000000")) {
                            // Only the first DataList entry is read. activePicName holds
                            // comma-separated image names for the header pager.
                            if (retBean.DataList.get(0).activePicName.length() > 0) {
                                List<String> imgList = new ArrayList<String>();
                                String[] list = retBean.DataList.get(0).activePicName.split(",");
                                for (int i = 0; i < list.length; i++) {
                                    imgList.add(list[i]);
                                }
                                // A single name is added a second time, so the pager gets two
                                // pages. For example "a.jpg" becomes ["a.jpg", "a.jpg"], and the
                                // counter then reads "1/2".
                                if (imgList.size() < 2) {
                                    imgList.add(retBean.DataList.get(0).activePicName);
                                }
                                logImgAdapter.setImageList(imgList);
                            }
                            // The server reports "0" for a store that is not followed. Any other
                            // value counts as followed, and the onClick toggle reads this flag to
                            // choose the next operation.
                            if (retBean.DataList.get(0).isFocus.equals("0")) {
                                isFocus = false;
                                img_focus.setBackgroundDrawable(getDrawable(R.mipmap.img_love_off));
                            } else {
                                isFocus = true;
                                img_focus.setBackgroundDrawable(getDrawable(R.mipmap.img_love_on));
                            }
                            tv_Business_hours.setText(retBean.DataList.get(0).storeHours);
                            tv_hotline.setText(retBean.DataList.get(0).mobilePhone);
                            mLocationCh = retBean.DataList.get(0).areaInfoCh;
                            tv_location_ch.setText(retBean.DataList.get(0).areaInfoCh);
                            tv_location_en.setText(retBean.DataList.get(0).areaInfoEn);
                            tv_store_name.setText(retBean.DataList.get(0).nameCn);
                            tv_store_name_cn.setText(retBean.DataList.get(0).nameCn);
                            //不支持支付，则显示
                            if (DataUtils.isStrEquals(retBean.DataList.get(0).supportPay, "0")) {
                                rl_supportFlag.setVisibility(View.VISIBLE);
                            } else {
                                rl_supportFlag.setVisibility(View.GONE);
                            }
                            if (retBean.DataList.get(0).nameCn.length() > 10) {
                            }
                            //门店数大于一则显示
                            if (Integer.valueOf(retBean.DataList.get(0).storeNum) < 2) {
                                rl_storeNum.setVisibility(View.GONE);
                            } else {
                                rl_storeNum.setVisibility(View.VISIBLE);
                                tv_num.setText("查看全部 " + retBean.DataList.get(0).storeNum + " 家门店");
                            }
                            // The full description is kept in mDescStr so that the expand click in
                            // onClick can set it again after raising the line limit.
                            mDescStr = retBean.DataList.get(0).descriCn;
                            tv_merchant_desc.setText(mDescStr);
                            //计算距离
                            String storeLongitude = retBean.DataList.get(0).lng;
                            String storeLatitude = retBean.DataList.get(0).lat;
                            // The distance is worked out only when both store coordinates and both
                            // device coordinates are non-empty. Otherwise the distance view keeps
                            // the blank set in initialized().
                            if (null != storeLongitude && null != storeLatitude
                                    && storeLongitude.length() > 0 && storeLatitude.length() > 0
                                    && mLongitude.length() > 0 && mLatitude.length() > 0) {
                                double dist = distanceByLngLat(Double.parseDouble(storeLongitude), Double.parseDouble(storeLatitude));
                                if (dist >= 0) {
                                    // dist is a whole number of metres held in a double. For
                                    // example 60000 shows the "over 50 km" text, 2345 shows
                                    // "2.345km", and 800 shows "800.0m".
                                    if (dist > 50000) {
                                        tv_distance.setText("大于50km");
                                    } else if (dist > 1000) {
                                        tv_distance.setText(String.valueOf(dist / 1000) + "km");
                                    } else {
                                        tv_distance.setText(String.valueOf(dist) + "m");
                                    }
                                }
                            }
                        } else {
                            showShortToast(retBean.Desc);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    /**
     * 设备位置到门店的距离（米，取整）
     */
    private double distanceByLngLat(double lng, double lat) {
        // Location.distanceBetween takes the start latitude, then the start longitude, then the
        // end latitude and end longitude. It writes the distance in metres to results[0].
        float[] results = new float[1];
        // The device position is the start point, parsed from the strings stored in
        // getGpsLocation. The store's lat and lng are passed in latitude-first order, the reverse
        // of this method's parameters.
        Location.distanceBetween(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude), lat, lng, results);
        // Rounding gives a long, which widens back to double, so callers get whole metres such as
        // 1523.0.
        return Math.round(results[0]);
    }

    /**
     * 关注商家,
     */
    private void focusStore(final String operationType) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", mApp.getInfo("memberId"));
        map.put("storeId", storeId);
        map.put("operationType", operationType);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.FOCUS_STORE_URL, map,
                BaseBean.class, new AbstractNetCallBack() {

                    @Override
                    public void onSuccess(String url, Object result) {
                        BaseBean retBean = (BaseBean) result;
                        if (retBean.Code.equals("000000")) {
                            showShortToast(retBean.Desc);
                            // On success, a "0" request means the store is now followed, so the
                            // icon turns on and the flag becomes true. A "1" request turns both
                            // off.
                            if (operationType.equals("0")) {
                                img_focus.setBackgroundDrawable(getDrawable(R.mipmap.img_love_on));
                                isFocus = true;
                            } else {
                                img_focus.setBackgroundDrawable(getDrawable(R.mipmap.img_love_off));
                                isFocus = false;
                            }
                        } else {
                            showShortToast(retBean.Desc);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    /**
     * 获得商家活动列表接口
     */
    private void storeActivityList(String pageStart, String pageSize) {
        // The request fields match those of the other calls, plus pageStart and pageSize for
        // paging.
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", mApp.getInfo("memberId"));
        map.put("storeId", storeId);
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.STORE_ACTIVITY_LIST_URL, map,
                CouponBean.class, new AbstractNetCallBack() {

                    @Override
                    public void onSuccess(String url, Object result) {
                        CouponBean retBean = (CouponBean) result;
                        if (retBean.Code.equals("000000")) {
                            // Each activity is flattened into a string map under fixed keys, which
                            // onItemClick reads back by name. Rows are appended and never cleared,
                            // so calling this again adds to the list.
                            for (int i = 0; i < retBean.DataList.size(); i++) {
                                tempData = new HashMap<>();
                                tempData.put("activeId", retBean.DataList.get(i).activeId);
                                tempData.put("activeType", retBean.DataList.get(i).activeType);
                                tempData.put("activeNameCh", retBean.DataList.get(i).activeNameCh);
                                tempData.put("activeNameEn", retBean.DataList.get(i).activeNameEn);
                                tempData.put("discountRate", retBean.DataList.get(i).discountRate);
                                tempData.put("minusConsume", retBean.DataList.get(i).minusConsume);
                                tempData.put("minusDiscount", retBean.DataList.get(i).minusDiscount);
                                tempData.put("activeTimeEndView", retBean.DataList.get(i).activeTimeEndView);
                                tempData.put("redeemed", retBean.DataList.get(i).redeemed);
                                tempData.put("getStatus", retBean.DataList.get(i).getStatus);
                                tempData.put("details", retBean.DataList.get(i).details);
                                data.add(tempData);

                            }
                            // The adapter shares this data list, so one notify call after the loop
                            // redraws all the new rows.
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            showShortToast(retBean.Desc);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    /**
     * 领取优惠券接口
     */
    private void receiveCoupon(String activeId) {
        // The claim request carries only the member and the activity id. The store is not part of
        // it.
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", mApp.getInfo("memberId"));
        map.put("activeId", activeId);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.RECEIVE_COUPON_URL, map,
                BaseBean.class, new AbstractNetCallBack() {

                    @Override
                    public void onSuccess(String url, Object result) {
                        BaseBean retBean = (BaseBean) result;
                        // Only a success code closes the dialog held in receiveCouponDialog and
                        // calls its setValue(). The server's Desc text is shown as a toast
                        // whatever the code.
                        if (retBean.Code.equals("000000")) {
                            receiveCouponDialog.dismiss();
                            receiveCouponDialog.setValue();
                        }
                        showShortToast(retBean.Desc);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        showShortToast(errMsg);
                    }
                }, true, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new dialog is built for every click and stored in the field. receiveCoupon's callback
        // therefore acts on the dialog opened most recently.
        receiveCouponDialog = new ReceiveCouponDialog(StoreActivity.this, R.style.receive_coupon_shell);
        receiveCouponDialog.setOnReceiveDialogListener(StoreActivity.this);
        // position indexes data directly, using the keys written by storeActivityList's callback.
        // CouponBean.discountStr turns the type and the discount fields into the lines the dialog
        // shows.
        String activeType = data.get(position).get("activeType");
        String discountRate = data.get(position).get("discountRate");
        String minusConsume = data.get(position).get("minusConsume");
        String minusDiscount = data.get(position).get("minusDiscount");
        ArrayList<String> discountStr = CouponBean.discountStr(activeType, discountRate, minusConsume, minusDiscount);
        receiveCouponDialog.setData(discountStr, data.get(position).get("activeNameCh"), data.get(position).get("redeemed"),
                data.get(position).get("activeTimeEndView"), data.get(position).get("details"), data.get(position).get("getStatus"),
                data.get(position).get("activeId"));
        receiveCouponDialog.show();
    }

    @Override
    public void onClickReceive(boolean status, String activeId) {
        // A guest is sent to login whatever the status value. For a logged-in user, the claim
        // request is sent only when status is true.
        if (mApp.getInfo("memberId").isEmpty()) {
            startActivity(LoginActivity.class);
        } else if(status){
            receiveCoupon(activeId);
        }

    }

    /**
     * 图片滑动的Adapter
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * While the list is null the pager has no pages. The detail callback sets the list only
         * when the store has at least one image name.
         */
        private List<String> imageList = null;
        ImageView currImageView = null;

        /**
         * The new list replaces the old one outright, and notifyDataSetChanged makes the pager ask
         * for the count and pages again.
         */
        public void setImageList(List<String> list) {
            imageList = list;
            super.notifyDataSetChanged();
        }

        private int[] images = new int[]{R.mipmap.icon_zhifubao, R.drawable.default_marker, R.mipmap.img_splash, R.mipmap.img_default};

        @Override
        public int getCount() {
            return (imageList == null) ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView it adds, so a page's key object and its view
            // are the same instance.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The "current/total" counter appears only with more than one image, for example "2/3"
            // on the second of three. One image or none clears it.
            if (imageList != null && imageList.size() > 1) {
                String str = String.valueOf(position + 1);
                str = str + "/" + String.valueOf(imageList.size());
                tv_imgSeq.setText(str);
            } else {
                tv_imgSeq.setText("");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(StoreActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view goes in at index 0 of the container, and destroyItem later removes this
            // same view.
            container.addView(imageView, 0);
            if (position <= imageList.size()) {
                currImageView = imageView;
                // The Volley listener shows img_default while loading and img_error if the request
                // fails. The image is requested at no more than 256 by 256 pixels.
                ImageLoader.ImageListener listener_logo = ImageLoader.getImageListener(currImageView, R.mipmap.img_default, R.mipmap.img_error);
                try {
                    // Tools.getImgPath builds the request address from the image name. Any
                    // exception from the load is printed, and the page keeps its placeholder.
                    mImageLoader.get(Tools.getImgPath(imageList.get(position)), listener_logo, 256, 256);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

}
