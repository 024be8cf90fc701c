/*
 * Tests the store list screen in its two modes, chosen by the intent's type extra: type 1 lists a
 * merchant's stores, and type 0 lists a member's followed stores. open() builds the screen and
 * waits until rows arrive or the footer shows something other than the more-data text. rows()
 * leaves out the footer item, and footer() reads that item's text. The paging test changes follows
 * on the server between loads and uses flings to force a reload or the next page. The last test
 * checks that a recycled row does not keep an earlier logo.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.FocusMerchantAdapter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J14: followed stores (type 0) and a merchant's stores (type 1), paged by ten. */
public class FocusMerchantActivityTest extends AppTest {

    /**
     * Each open() call replaces both fields, so after a second open the helpers read the new
     * screen.
     */
    private FocusMerchantActivity screen;
    private ListView list;

    private void open(String type, String key, String id) {
        Intent intent = new Intent(app, FocusMerchantActivity.class).putExtra("title", "列表").putExtra("type", type).putExtra(key, id);
        screen = Robolectric.buildActivity(FocusMerchantActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.lisview);
        // An empty list never gains rows, so waiting on rows alone would never end for the empty
        // followed list. The footer leaving the more-data text covers that case.
        AppRunner.idleUntil(() -> !footer().equals(screen.getString(R.string.list_more_data)) || rows() > 0);
    }

    private int rows() {
        // One adapter item is the footer, so four stores give a count of five.
        return list.getAdapter().getCount() - 1;
    }

    private String footer() {
        return ((TextView) screen.findViewById(R.id.tv_load_more)).getText().toString();
    }

    private String firstStore() {
        return AppRunner.texts(list.getAdapter().getView(0, null, list)).get(0);
    }

    @Test
    public void aMerchantsStoresAreListedAndARowOpensTheStore() {
        open("1", "merchantId", "1");
        assertEquals(4, rows());
        assertEquals(screen.getString(R.string.list_no_more_data), footer());
        // The third row is expected to carry storeId 103, and the intent must target
        // StoreActivity.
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

        // Follows stores 101 to 111, eleven in all, so the first page of ten is full and one store
        // is left for the next page.
        for (int store = 101; store <= 111; store++) {
            AppRunner.post("member/focusStore.do", "memberId", memberId, "storeId", "" + store, "operationType", "0");
        }
        open("0", "memberId", memberId);
        assertEquals(10, rows());
        assertEquals(screen.getString(R.string.list_more_data), footer());
        // Elsewhere the first store is unfollowed and another followed; a fling short of the
        // footer reloads the first page, a fling showing it loads the next.
        AppRunner.post("member/focusStore.do", "memberId", memberId, "storeId", "101", "operationType", "1");
        AppRunner.post("member/focusStore.do", "memberId", memberId, "storeId", "112", "operationType", "0");
        // After 101 is unfollowed and 112 followed there are still eleven follows. A reload of the
        // first page therefore keeps ten rows but shows a different first store.
        list.setSelection(3);
        AppRunner.idleUntil(() -> list.getFirstVisiblePosition() == 3);
        AppRunner.fling(list, 100);
        AppRunner.idleUntil(() -> rows() == 10 && firstStore().equals("山间咖啡（铜锣湾店）"));
        assertEquals("山间咖啡（铜锣湾店）", firstStore());
        // Puts item 10, the footer, one pixel above the bottom edge, so it is just visible when
        // the fling starts.
        list.setSelectionFromTop(10, list.getHeight() - 1);
        AppRunner.idleUntil(() -> list.getLastVisiblePosition() == 10);
        AppRunner.fling(list, 30);
        // Eleven rows is the whole set after the changes, and the footer then switches to the
        // no-more-data text.
        AppRunner.idleUntil(() -> rows() == 11);
        assertEquals(11, rows());
        assertEquals(screen.getString(R.string.list_no_more_data), footer());
    }

    @Test
    public void aRowReusedForAStoreWithoutLogoShowsTheDefaultNotTheEarlierLogo() {
        open("1", "merchantId", "1");
        List<Map<String, String>> stores = List.of(
                Map.of("nameCn", "甲", "nameEn", "A", "averageConsume", "50", "typeName", "咖啡", "picName", "logo2.png"),
                Map.of("nameCn", "乙", "nameEn", "B", "averageConsume", "60", "typeName", "咖啡", "picName", ""));
        FocusMerchantAdapter adapter = new FocusMerchantAdapter(screen, stores);
        // Row 0 starts loading logo2.png. That view is then passed as convertView for row 1, whose
        // picName is empty, and must be reset to the default image.
        ImageView reused = adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.img_logo);
        // A fresh row for position 0 gives a logo that does finish loading, so the wait below has
        // something to end on.
        ImageView first = adapter.getView(0, null, list).findViewById(R.id.img_logo);
        // The default image is compared by bitmap identity with what each row shows.
        Bitmap placeholder = ((BitmapDrawable) screen.getDrawable(R.mipmap.img_default)).getBitmap();
        AppRunner.idleUntil(() -> shown(first) != placeholder);
        assertNotSame(placeholder, shown(first));
        assertSame(placeholder, shown(reused));
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
