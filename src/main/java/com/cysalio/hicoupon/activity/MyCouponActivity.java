/*
 * Shows the member's coupons in a list filled from one server request for page start "0" and page
 * size "100". setupViews reads memberId, connects MyCouponAdapter to the shared data list, adds an
 * empty view and a footer, and sends the request. onSuccess turns each returned coupon into a
 * string map, appends it to data, and sets the footer text to show whether more coupons may exist.
 * onItemClick copies the tapped row's map into extras and opens CouponDetailActivity.
 */
package com.cysalio.hicoupon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.MyCouponAdapter;
import com.cysalio.hicoupon.bean.MyCouponEntity;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends BaseNetworkActivity implements AdapterView.OnItemClickListener {
    private ListView lisview;
    private MyCouponAdapter myCouponAdapter;
    /**
     * One string map per coupon. It is handed to MyCouponAdapter, filled in onSuccess, and indexed
     * by list position in onItemClick.
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private RelativeLayout nodata;
    private String memberId;
    private View moreView;
    private TextView tv_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tintManager comes from the base activity and colors the status bar.
        tintManager.setStatusBarTintColor(Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void setupViews() {
        // memberId must be read before the request below, which sends it.
        memberId = mApp.getInfo("memberId");
        lisview = (ListView) findViewById(R.id.lisview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        myCouponAdapter = new MyCouponAdapter(this, data);
        lisview.setAdapter(myCouponAdapter);
        lisview.setEmptyView(nodata);
        lisview.setOnItemClickListener(this);
        // The footer row shows the load-status text. It is added after setEmptyView, and onFailure
        // hides it.
        moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_footer_more, null);
        tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
        lisview.addFooterView(moreView);
        // Only this first page of up to 100 coupons is requested, and nothing shown here asks for
        // a later page.
        myCouponList(memberId, "0", "100");
    }

    @Override
    protected void initialized() {
        doSetText(R.id.tv_title, R.string.title_activity_my_coupon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
        }
    }

    private void myCouponList(String memberId, String pageStart, String pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", memberId);
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.MYCOUPON_LIST, map, MyCouponEntity.class, new AbstractNetCallBack() {
            @Override
            public void onSuccess(String url, Object result) {
                MyCouponEntity retBean = (MyCouponEntity) result;
                if (retBean.Code.equals("000000")) {
                    // The fields written with + "" become the text "null" when the server leaves
                    // them out, while the other fields are stored as null.
                    for (int i = 0; i < retBean.DataList.size(); i++) {
                        HashMap<String, String> tempData = new HashMap<>();
                        tempData.put("merchantId", retBean.DataList.get(i).merchantId);             //商户ID
                        tempData.put("wholeNameCh", retBean.DataList.get(i).wholeNameCh);  //商铺名称
                        tempData.put("wholeNameEn", retBean.DataList.get(i).wholeNameEn + "");  //商铺名称
                        tempData.put("logo", retBean.DataList.get(i).logo);
                        tempData.put("couponTimeEndView", retBean.DataList.get(i).couponTimeEndView + "");  //优惠券截至日期
                        tempData.put("activeType", retBean.DataList.get(i).activeType + "");                //活动类型
                        tempData.put("discountRate", retBean.DataList.get(i).discountRate);         //折扣率
                        tempData.put("minusConsume", retBean.DataList.get(i).minusConsume);         //满减消费金额
                        tempData.put("minusDiscount", retBean.DataList.get(i).minusDiscount);
                        tempData.put("couponNumber", retBean.DataList.get(i).couponNumber);         //优惠券使用编号
                        tempData.put("details", retBean.DataList.get(i).details);                   //条款（备注）
                        tempData.put("activeNameCh", retBean.DataList.get(i).activeNameCh + "");    //优惠券的简介(中文)
                        tempData.put("activeNameEn", retBean.DataList.get(i).activeNameEn + "");    //优惠券的简介(英文)
                        tempData.put("guidetipCh", retBean.DataList.get(i).guidetipCh);             //优惠券详细说明
                        tempData.put("guidetipEn", retBean.DataList.get(i).guidetipEn);             //优惠券详细说明(英文)
                        tempData.put("collectTime", retBean.DataList.get(i).collectTime);
                        data.add(tempData);
                    }
                    myCouponAdapter.notifyDataSetChanged();

                    // Footer text by batch size. With an empty batch it reads "no data" when data
                    // is still empty and "no more data" when data has rows. A batch of exactly 100
                    // reads "more data". Any size from 1 to 99 reads "no more data", for example
                    // 37 coupons.
                    moreView.setVisibility(View.VISIBLE);
                    if(retBean.DataList.size()<=0){
                        if(data.size()<=0){
                            tv_load_more.setText(R.string.list_no_data);
                        }else{
                            tv_load_more.setText(R.string.list_no_more_data);
                        }
                    }else if(retBean.DataList.size() == 100){
                        moreView.setVisibility(View.VISIBLE);
                        tv_load_more.setText( R.string.list_more_data);
                    }else{
                        tv_load_more.setText( R.string.list_no_more_data);
                    }
                } else {
                    showShortToast(retBean.Desc);
                }
            }

            // On a network failure the error is shown and the footer is hidden, so the status text
            // disappears.
            @Override
            public void onFailure(String errMsg) {
                showShortToast(errMsg);
                moreView.setVisibility(View.GONE);
            }
        }, true, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions outside data are ignored, such as a tap on the footer row that follows the
        // coupon rows.
        if (position >= 0 && position < data.size()) {
            Intent intent = new Intent(mContext, CouponDetailActivity.class);
            intent.putExtra("merchantId", data.get(position).get("merchantId"));             //商户ID
            intent.putExtra("wholeNameCh", data.get(position).get("wholeNameCh"));  //商铺名称
            intent.putExtra("wholeNameEn", data.get(position).get("wholeNameEn") + "");  //商铺名称
            intent.putExtra("logo", data.get(position).get("logo"));
            intent.putExtra("couponTimeEndView", data.get(position).get("couponTimeEndView") + "");  //优惠券截至日期
            intent.putExtra("activeType", data.get(position).get("activeType") + "");                //活动类型
            intent.putExtra("discountRate", data.get(position).get("discountRate"));         //折扣率
            intent.putExtra("minusConsume", data.get(position).get("minusConsume"));         //满减消费金额
            intent.putExtra("minusDiscount", data.get(position).get("minusDiscount"));
            intent.putExtra("couponNumber", data.get(position).get("couponNumber"));         //优惠券使用编号
            intent.putExtra("details", data.get(position).get("details"));                   //条款（备注）
            intent.putExtra("activeNameCh", data.get(position).get("activeNameCh") + "");    //优惠券的简介(中文)
            intent.putExtra("activeNameEn", data.get(position).get("activeNameEn") + "");    //优惠券的简介(英文)
            intent.putExtra("guidetipCh", data.get(position).get("guidetipCh"));             //优惠券详细说明
            intent.putExtra("guidetipEn", data.get(position).get("guidetipEn"));             //优惠券详细说明(英文)
            // Every key stored in onSuccess is passed on under the same name. CouponDetailActivity
            // reads these extras, so the two lists of keys must match.
            intent.putExtra("collectTime", data.get(position).get("collectTime"));           //领取日期
            startActivity(intent);
        }
    }
}
