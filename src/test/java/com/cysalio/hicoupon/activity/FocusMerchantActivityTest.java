package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J14: followed stores (type 0) and a merchant's stores (type 1), paged by ten. */
public class FocusMerchantActivityTest extends AppTest {

    private FocusMerchantActivity screen;
    private ListView list;

    private void open(String type, String key, String id) {
        Intent intent = new Intent(app, FocusMerchantActivity.class).putExtra("title", "列表").putExtra("type", type).putExtra(key, id);
        screen = Robolectric.buildActivity(FocusMerchantActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lisview);
        AppRunner.idleUntil(() -> !footer().equals(screen.getString(R.string.list_more_data)) || rows() > 0);
    }

    private int rows() {
        return list.getAdapter().getCount() - 1;
    }

    private String footer() {
        return ((TextView) screen.findViewById(R.id.tv_load_more)).getText().toString();
    }

    @Test
    public void aMerchantsStoresAreListedAndARowOpensTheStore() {
        open("1", "merchantId", "1");
        assertEquals(4, rows());
        assertEquals(screen.getString(R.string.list_no_more_data), footer());
        AppRunner.clickRow(list, 2);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("103", store.getStringExtra("storeId"));
    }

    @Test
    public void followedStoresPageByTenAndAnEmptyListSaysNoData() throws Exception {
        String memberId = AppRunner.loggedInMember("secret1");
        open("0", "memberId", memberId);
        assertEquals(0, rows());
        assertEquals(screen.getString(R.string.list_no_data), footer());

        for (int store = 101; store <= 111; store++) {
            AppRunner.post("member/focusStore.do", "memberId", memberId, "storeId", "" + store, "operationType", "0");
        }
        open("0", "memberId", memberId);
        assertEquals(10, rows());
        assertEquals(screen.getString(R.string.list_more_data), footer());
        list.setSelection(10);
        AppRunner.idleUntil(() -> list.getLastVisiblePosition() >= 10);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        AppRunner.idleUntil(() -> rows() == 11);
        assertEquals(11, rows());
        assertEquals(screen.getString(R.string.list_no_more_data), footer());
    }
}
