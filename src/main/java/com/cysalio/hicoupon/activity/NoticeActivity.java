/*
 * Lists system notices for the member from one server request with an empty type, page start "0"
 * and page size "100". setupViews connects NoticeAdapter to the shared data list, adds an empty
 * view and a status footer, and sends the request. onSuccess appends each notice's Chinese and
 * English names as a string map and sets the footer text from the batch size.
 */
package com.cysalio.hicoupon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.NoticeAdapter;
import com.cysalio.hicoupon.bean.NoticeListBean;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends BaseNetworkActivity {
    private ListView lisview;
    private NoticeAdapter noticeAdapter;
    /**
     * One map per notice with keys "nameCn" and "nameEn". It is passed to NoticeAdapter and only
     * appended to.
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private RelativeLayout nodata;
    private View moreView;
    private TextView tv_load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void setupViews() {
        lisview = (ListView) findViewById(R.id.lisview);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        noticeAdapter = new NoticeAdapter(this, data);
        lisview.setAdapter(noticeAdapter);
        lisview.setEmptyView(nodata);
        moreView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_footer_more, null);
        tv_load_more = (TextView) moreView.findViewById(R.id.tv_load_more);
        lisview.addFooterView(moreView);
        // The type field is sent as an empty string, and memberId is read from mApp just before
        // the request.
        String type = "";
        String memberId = mApp.getInfo("memberId");
        listData(type, memberId, "0", "100");
    }

    @Override
    protected void initialized() {
        doSetText(R.id.tv_title, R.string.title_activity_notice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
        }
    }

    private void listData(String type, String id, String pageStart, String pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("type", type);
        map.put("memberId", id);
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
        // Only Code "000000" fills the list. Other codes toast the server's Desc and leave the
        // footer unchanged.
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.NOTICE_LIST_URL, map, NoticeListBean.class, new AbstractNetCallBack() {
            @Override
            public void onSuccess(String url, Object result) {
                NoticeListBean retBean = (NoticeListBean) result;
                if (retBean.Code.equals("000000")) {
                    for (int i = 0; i < retBean.DataList.size(); i++) {
                        HashMap<String, String> tempData = new HashMap<>();
                        // The + "" turns a missing name into the text "null" rather than a null
                        // value.
                        tempData.put("nameCn", retBean.DataList.get(i).nameCn + "");                        //系统公告名
                        tempData.put("nameEn", retBean.DataList.get(i).nameEn + "");
                        data.add(tempData);
                    }
                    noticeAdapter.notifyDataSetChanged();

                    // Footer text rule: an empty batch shows "no data" if data is still empty and
                    // "no more data" otherwise. Exactly 100 notices shows "more data", and 1 to 99
                    // shows "no more data", so 12 notices gives "no more data".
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

            @Override
            public void onFailure(String errMsg) {
                showShortToast(errMsg);
                // A failed request hides the footer entirely instead of showing a status text.
                moreView.setVisibility(View.GONE);
            }
        }, true, true);
    }
}
