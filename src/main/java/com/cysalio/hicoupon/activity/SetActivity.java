/*
 * Settings screen that routes taps to the message settings, about and protocol screens, and offers
 * a confirm dialog that empties the shared LruImageCache. Sign-out blanks the loginName, mail and
 * memberId values that RegisterActivity's login stores, shows a toast, and finishes with
 * RESULT_CANCELED.
 */
package com.cysalio.hicoupon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysalio.hicoupon.BaseNetworkActivity;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.utils.LruImageCache;

public class SetActivity extends BaseNetworkActivity {
    private TextView btn_sign_out;
    private TextView tv_title;
    private TextView tv_new_aboutus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void setupViews() {
        // The white status bar is set while the views are being found.
        tintManager.setStatusBarTintColor(Color.WHITE);
        btn_sign_out = (TextView) findViewById(R.id.btn_sign_out);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new_aboutus = (TextView) findViewById(R.id.tv_new_aboutus);

        btn_sign_out.setOnClickListener(this);
        findViewById(R.id.tv_new_aboutus).setOnClickListener(this);
        findViewById(R.id.tv_new_message).setOnClickListener(this);
        findViewById(R.id.tv_new_protocol).setOnClickListener(this);
        findViewById(R.id.btn_push_protocol).setOnClickListener(this);
        findViewById(R.id.tv_new_clear).setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        // The title is set here from a literal string rather than a resource.
        tv_title.setText("系统设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_title_back:
            finish();
            return;
        case R.id.tv_new_message:
            startActivity(SetMsgActivity.class);
            break;

        case R.id.tv_new_aboutus:
            startActivity(AboutActivity.class);
            break;
        case R.id.tv_new_clear:
            showClearCacheDlg();
            break;
        case R.id.tv_new_protocol:
            startActivity(ProtocolActivity.class);
            break;
        case R.id.btn_sign_out:
            // Sign-out writes empty strings instead of removing the keys, so later reads of these
            // keys see "".
            mApp.saveInfo("loginName", "");
            mApp.saveInfo("mail", "");
            mApp.saveInfo("memberId", "");
            showShortToast("数据已清除");
            // RESULT_CANCELED is the result the caller receives after a sign-out.
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Builds the cache confirm dialog; only the positive button clears anything, and the negative
     * button just dismisses it.
     */
    void showClearCacheDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
        builder.setMessage("确认清除缓存吗？"); // 设置内容
        builder.setTitle("提示"); // 设置标题
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empties the shared image cache instance, then confirms with a toast before
                // closing the dialog.
                LruImageCache.instance().clearAll();
                showShortToast("缓存清除成功");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭dialog
            }
        });

        builder.create().show();
    }
}
