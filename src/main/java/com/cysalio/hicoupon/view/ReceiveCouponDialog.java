/*
 * Shows one coupon activity in a full-width dialog at the bottom of the screen, with a claim
 * button whose text, colours and click result follow a status code. Callers must call setData and
 * setOnReceiveDialogListener before the dialog is first shown, because onCreate reads those fields
 * and the button handler calls the listener directly. A tap tells the listener whether the coupon
 * can still be claimed. setValue switches the button to its claimed look, reports once more and
 * sets isClick, after which taps on the button are ignored. The context must be a StoreActivity
 * that also implements View.OnClickListener, since onCreate casts it to both.
 */
package com.cysalio.hicoupon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.activity.StoreActivity;
import com.cysalio.hicoupon.utils.DataUtils;

import java.util.ArrayList;

public class ReceiveCouponDialog extends Dialog{



    /**
     * These defaults let onCreate run without setData. The empty list skips both rebate labels,
     * and the empty status matches no branch, so the button keeps its layout styling.
     */
    private ArrayList<String> discountRate = new ArrayList<>();
    private String activeNameCh = "";
    private String redeemed = "";
    private String activeTimeEndView = "";
    private String details = "";
    private String getStatus = "";
    private String activeId = "";

    public TextView tv_btn_coupon;

    /**
     * Used for inflating, loading drawables and the casts in onCreate. The Activity constructor
     * ensures an Activity but not a StoreActivity.
     */
    private Context context;
    public ReceiveCouponDialog(Activity context){
        super(context);
        this.context = context;
    }
    public ReceiveCouponDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Only stores the values. Views are filled once, in onCreate, so calling this after the dialog
     * has been created does not refresh what is shown.
     */
    public void setData(ArrayList<String> discountRate,String activeNameCh,String redeemed,String activeTimeEndView,String details,String getStatus,String activeId){
       this.discountRate = discountRate;
        this.activeNameCh = activeNameCh;
        this.redeemed = redeemed;
        this.activeTimeEndView = activeTimeEndView;
        this.details = details;
        this.getStatus = getStatus;
        this.activeId = activeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(context).inflate(R.layout.fragment_coupon, null);
        setContentView(mView);
        // Bottom gravity combined with the full display width below makes the dialog span the
        // screen edge to edge at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.couponstyle); // 添加动画

        WindowManager windowManager = ((StoreActivity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        getWindow().setAttributes(lp);

        LinearLayout ll_btn_coupon = (LinearLayout) mView.findViewById(R.id.ll_btn_coupon);
        // Taps on this row go to the host activity's onClick, not to ReceiveDialogListener. The
        // cast throws ClassCastException if the context does not implement View.OnClickListener.
        ll_btn_coupon.setOnClickListener((View.OnClickListener)context);

        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(activeNameCh);

        TextView tv_rebate = (TextView) mView.findViewById(R.id.tv_rebate);
        // Only the first two entries of discountRate are shown. With a one-entry list, only
        // tv_rebate is set and tv_rebate2 keeps its layout text.
        if (discountRate.size()>0){
            tv_rebate.setText(discountRate.get(0));
        }
        TextView tv_rebate2 = (TextView) mView.findViewById(R.id.tv_rebate2);
        if (discountRate.size()>1){
            tv_rebate2.setText(discountRate.get(1));
        }

        TextView tv_tip = (TextView) mView.findViewById(R.id.tv_tip);
        tv_tip.setText(redeemed+"人使用");

        TextView tv_time = (TextView) mView.findViewById(R.id.tv_time);
        // activeTimeEndView is passed to DataUtils with the pattern yyyy/MM/dd, and the formatted
        // date is followed by the validity suffix.
        tv_time.setText(DataUtils.parseMilliSecStringToTime(activeTimeEndView,"yyyy/MM/dd")+"前有效");

        TextView tv_description = (TextView) mView.findViewById(R.id.tv_description);
        tv_description.setText(details);

        tv_btn_coupon = (TextView) mView.findViewById(R.id.tv_btn_coupon);
        // A status other than 3, 2 or 1 leaves the button with its layout text and colours. In
        // that case a tap reports nothing.
        if (getStatus.equals("3")){ //3：可领取（没有领取）
            tv_btn_coupon.setText("立即领取");
            tv_btn_coupon.setTextColor(Color.WHITE);
            tv_btn_coupon.setBackground(context.getDrawable(R.drawable.bg_cron_border_blue));
        }else if (getStatus.equals("2")){ //2：已领完
            tv_btn_coupon.setText("已领完");
            tv_btn_coupon.setTextColor(Color.parseColor("#A0A0A0"));
            tv_btn_coupon.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }else if (getStatus.equals("1")){ //1：已领状态
            tv_btn_coupon.setText("已领取过");
            tv_btn_coupon.setTextColor(Color.parseColor("#A0A0A0"));
            tv_btn_coupon.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }
        tv_btn_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setValue has set isClick, this handler does nothing, so the same dialog
                // cannot report a second time from this button.
                if(!isClick){
                if (getStatus.equals("3")) { //3：可领取（没有领取）
                    receiveDialogListener.onClickReceive(true,activeId);
                } else if (getStatus.equals("2")) { //2：已领完
                    // Sold-out and already-claimed statuses both report false, so the listener
                    // cannot tell those two cases apart.
                    receiveDialogListener.onClickReceive(false,activeId);
                } else if (getStatus.equals("1")) { //1：已领状态
                    receiveDialogListener.onClickReceive(false,activeId);
                }
            }
            }
        });
    }

    /**
     * Starts false. setValue is the only code here that sets it.
     */
    public boolean isClick = false;
    /**
     * 修改按钮状态，并调领取接口
     */
    public void setValue(){
        // Requires onCreate to have run first, because tv_btn_coupon is null until then.
        tv_btn_coupon.setText("已领取过");
        tv_btn_coupon.setTextColor(Color.parseColor("#A0A0A0"));
        tv_btn_coupon.setBackgroundColor(Color.parseColor("#CCCCCC"));
        // Reports false, the same value used for an already-claimed status. The listener therefore
        // sees the coupon as no longer claimable.
        receiveDialogListener.onClickReceive(false,activeId);
        isClick = true;
    }


    public ReceiveDialogListener receiveDialogListener;

    public void setOnReceiveDialogListener(ReceiveDialogListener receiveDialogListener){
        this.receiveDialogListener = receiveDialogListener;
    }

    public interface ReceiveDialogListener{

        /**
         * isReceive is true only when the status given to setData was 3 at the time of the tap.
         * activeId is always the value given to setData.
         */
        void onClickReceive(boolean isReceive,String activeId);
    }
}
