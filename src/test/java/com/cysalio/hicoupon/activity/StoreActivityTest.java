/*
 * Covers the store detail page and coupon receiving. A store screen is opened either from Home's
 * list or directly with an Intent carrying storeId and merchant extras, then idled until the
 * server's detail and coupons arrive. The checks cover the fields shown, the distance format for
 * near, mid-range and far GPS fixes, and the dial, map and store list links. They also cover the
 * follow toggle against the server's isFocus flag, and the coupon dialog's button states for
 * logged-out, first, repeat and exhausted receipts.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.view.ReceiveCouponDialog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 store page and J13 receiving a coupon. */
public class StoreActivityTest extends AppTest {

    /**
     * The screen the helpers below read from; open and the first test each replace it.
     */
    private StoreActivity store;

    /**
     * The extras give the store id, merchant 1, type names, a name and an average spend. The wait
     * ends only when the hotline text and at least one coupon row have loaded.
     */
    private StoreActivity open(String storeId) {
        Intent intent = new Intent(app, StoreActivity.class).putExtra("storeId", storeId).putExtra("merchantId", "1")
                .putExtra("typeName", "咖啡,甜品").putExtra("nameCn", "店").putExtra("averageConsume", "50");
        store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        AppRunner.idleUntil(() -> text(R.id.tv_hotline).length() > 0 && coupons().getAdapter().getCount() > 0);
        return store;
    }

    private String text(int id) {
        return ((TextView) store.findViewById(id)).getText().toString();
    }

    private ListView coupons() {
        return store.findViewById(R.id.recycler_list);
    }

    /**
     * Compares drawables by constant state, which two loads of the same mipmap share while the
     * Drawable objects differ.
     */
    private boolean heart(int mipmap) {
        return ((ImageView) store.findViewById(R.id.img_focus)).getBackground().getConstantState()
                .equals(store.getDrawable(mipmap).getConstantState());
    }

    @Test
    public void theStorePageShowsTheServersDetailAndItsLinksWork() {
        // A fix close to the store, which the distance pattern below expects to be a few hundred
        // metres.
        AppRunner.gps(true, 22.2839, 114.158);
        HomeActivity home = AppRunner.home();
        AppRunner.clickRow(home.findViewById(R.id.lisview), 0);
        store = (StoreActivity) AppRunner.follow(home);
        AppRunner.idleUntil(() -> text(R.id.tv_hotline).length() > 0);
        assertEquals("山间咖啡（中环店）", text(R.id.tv_store_name));
        assertEquals("咖啡", text(R.id.tv_category1));
        assertEquals("人均：$50", text(R.id.tv_average));
        assertEquals("10:00-22:00", text(R.id.tv_Business_hours));
        assertEquals("中环3号", text(R.id.tv_location_ch));
        assertEquals("查看全部 4 家门店", text(R.id.tv_num));
        // Under one kilometre the distance is shown in metres with one decimal, such as 215.0m.
        assertTrue(text(R.id.tv_distance).matches("2\\d\\d\\.0m"));
        assertEquals("1/3", text(R.id.img_seq));
        ((ViewPager) store.findViewById(R.id.img_logo)).setCurrentItem(1);
        // The page counter updates through the pager's change callback, so the test waits for it.
        AppRunner.idleUntil(() -> text(R.id.img_seq).equals("2/3"));
        assertEquals("2/3", text(R.id.img_seq));

        store.findViewById(R.id.tv_hotline).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:21234568", dial.getDataString());
        store.findViewById(R.id.rl_Map).performClick();
        assertEquals("geo:22.2839,114.158?q=中环3号", shadowOf(store).getNextStartedActivity().getData().toString());
        store.findViewById(R.id.tv_merchant_desc).performClick();
        // Tapping the description expands it to 20 lines.
        assertEquals(20, ((TextView) store.findViewById(R.id.tv_merchant_desc)).getMaxLines());
        assertEquals(View.GONE, store.findViewById(R.id.tv_merchant_link).getVisibility());
        store.findViewById(R.id.rl_store_num).performClick();
        Intent list = shadowOf(store).getNextStartedActivity();
        assertEquals(FocusMerchantActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("type"));
        assertEquals("1", list.getStringExtra("merchantId"));
    }

    @Test
    public void distanceIsShownInKilometres() {
        // A fix a few kilometres away switches the unit, giving values like 4.3km.
        AppRunner.gps(true, 22.3193, 114.1694);
        open("101");
        assertTrue(text(R.id.tv_distance).matches("4\\.\\d+km"));
    }

    @Test
    public void distanceOverFiftyKilometresIsALabel() {
        // A fix in another city is far past 50 km, so a fixed label replaces the number.
        AppRunner.gps(true, 39.9, 116.4);
        open("101");
        assertEquals("大于50km", text(R.id.tv_distance));
    }

    @Test
    public void followingNeedsLoginAndTogglesTheHeartAndTheServersState() throws Exception {
        // Without a logged-in member, the heart opens the login screen instead of following.
        open("102").findViewById(R.id.img_focus).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        // The page is reopened after login, so the heart's first state comes from the server.
        String memberId = AppRunner.loggedInMember("secret1");
        open("102");
        assertTrue(heart(R.mipmap.img_love_off));
        store.findViewById(R.id.img_focus).performClick();
        AppRunner.idleUntil(() -> heart(R.mipmap.img_love_on));
        assertTrue(heart(R.mipmap.img_love_on));
        assertEquals("1", isFocus(memberId));
        store.findViewById(R.id.img_focus).performClick();
        AppRunner.idleUntil(() -> heart(R.mipmap.img_love_off));
        assertEquals("0", isFocus(memberId));
    }

    /**
     * Asks the server directly for store 102's detail and returns the isFocus field of the first
     * DataList entry, 1 when followed and 0 when not.
     */
    @SuppressWarnings("unchecked")
    private static String isFocus(String memberId) throws Exception {
        Map<String, Object> detail = AppRunner.post("member/getStoreDetail.do", "memberId", memberId, "storeId", "102");
        return (String) ((List<Map<String, Object>>) detail.get("DataList")).get(0).get("isFocus");
    }

    /**
     * Clicking a coupon row shows a ReceiveCouponDialog; the latest shown dialog is taken as the
     * one just opened.
     */
    private ReceiveCouponDialog tapCoupon(int position) {
        AppRunner.clickRow(coupons(), position);
        return (ReceiveCouponDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(ReceiveCouponDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The steps are: logged out, the button opens login; logged in, the first receipt closes the
     * dialog and relabels its button. A second tap on the same coupon is refused by the server
     * with a toast.
     */
    @Test
    public void aCouponIsReceivedOnceWithLoginAndItsStatesShow() throws Exception {
        open("101");
        ReceiveCouponDialog dialog = tapCoupon(1);
        assertEquals("满100", text(dialog, R.id.tv_rebate));
        assertEquals("减20", text(dialog, R.id.tv_rebate2));
        assertEquals("满100减20", text(dialog, R.id.tv_title));
        assertEquals("2027/12/31前有效", text(dialog, R.id.tv_time));
        assertEquals("不与其他优惠同享", text(dialog, R.id.tv_description));
        assertEquals("立即领取", dialog.tv_btn_coupon.getText().toString());
        dialog.tv_btn_coupon.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        AppRunner.loggedInMember("secret1");
        open("101");
        ReceiveCouponDialog received = tapCoupon(0);
        // Coupon 0 is shown as a discount value, unlike coupon 1's spend-and-reduce pair.
        assertEquals("8.5", text(received, R.id.tv_rebate));
        received.tv_btn_coupon.performClick();
        AppRunner.idleUntil(() -> !received.isShowing());
        assertFalse(received.isShowing());
        assertEquals("已领取过", received.tv_btn_coupon.getText().toString());
        ReceiveCouponDialog again = tapCoupon(0);
        again.tv_btn_coupon.performClick();
        // String.valueOf turns a missing toast's null into text, so the comparison cannot throw
        // while waiting.
        AppRunner.idleUntil(() -> "您已领取过该优惠券".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        // A fresh screen shows the received state, so it comes from the server rather than from
        // the earlier dialog.
        open("101");
        assertEquals("已领取过", tapCoupon(0).tv_btn_coupon.getText().toString());
        // Store 108's coupon shows the exhausted label even before any tap.
        open("108");
        assertEquals("已领完", tapCoupon(0).tv_btn_coupon.getText().toString());
    }
}
