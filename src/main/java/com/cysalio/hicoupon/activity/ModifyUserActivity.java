/*
 * Lets the member change their login name, taken from the nickname field, and posts it to the
 * server. initialized reads memberId from mApp. onClick rejects an empty name and otherwise calls
 * modifyNickname. On success the new name is saved into mApp under "loginName" and the screen
 * closes.
 */
package com.cysalio.hicoupon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.bean.BaseBean;
import com.cysalio.hicoupon.values.Constant;
import com.cysalio.hicoupon.volley.AbstractNetCallBack;
import com.cysalio.hicoupon.volley.VolleyNetUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserActivity extends BaseNetworkActivity {
    private EditText etNickname;
    private TextView btn_sure;
    private String memberId;
    private String mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_user;
    }

    @Override
    protected void setupViews() {
        etNickname = (EditText) findViewById(R.id.et_nickname);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        // The sure button is the only view given a click listener here. onClick also handles the
        // title back arrow.
        btn_sure.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        memberId = mApp.getInfo("memberId");
        mail = mApp.getInfo("mail");
        doSetText(R.id.tv_title, R.string.title_activity_modify_user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
            // The only check is that the name is non-empty. Any other rules are left to the
            // server's reply.
            case R.id.btn_sure:
                String strNickname = etNickname.getText().toString();
                if (TextUtils.isEmpty(strNickname)) {
                    showShortToast(R.string.hint_nickname);
                    return;
                }
                modifyNickname(memberId, strNickname);
                break;
        }
    }

    /**
     * loginName is final so the success callback can save it into mApp.
     */
    private void modifyNickname(String memberId, final String loginName) {
        Map<String, String> map = new HashMap<>();
        map.put("transactionNo", String.valueOf(System.currentTimeMillis()));
        map.put("memberId", memberId);
        map.put("loginName", loginName);
        VolleyNetUtils.GsonRequest(mContext, Request.Method.POST, Constant.MODIFY_NICK, map, BaseBean.class, new AbstractNetCallBack() {
            @Override
            public void onSuccess(String url, Object result) {
                BaseBean retBean = (BaseBean) result;
                // Only Code "000000" saves the name locally, so mApp keeps the old value when the
                // server rejects the change. RESULT_CANCELED is set even on success, which gives
                // the caller the same result code that a plain back press gives.
                if (retBean.Code.equals("000000")) {
                    showShortToast(retBean.Desc);
                    mApp.saveInfo("loginName", loginName);
                    ModifyUserActivity.this.setResult(RESULT_CANCELED);
                    ModifyUserActivity.this.finish();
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
}
