/*
 * Exercises the home screen's merchant list, its area and trade pickers, the search round trip and
 * the side drawer. Each list test sets the GPS state through AppRunner.gps before Home opens,
 * because that decides whether the list is sorted by distance or starts from the first recommended
 * area. Helpers read the list through its adapter: rows() leaves out footer views, row() collects
 * one row's texts, and reloaded() waits until an expected count is shown. search() opens
 * SearchActivity, submits a keyword and hands its result back to Home through receiveResult.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3 merchant list, J4 filters, J5 search from Home, J6 drawer. */
public class HomeActivityTest extends AppTest {

    /**
     * Both fields are set by openHome(). Tests that build Home in another way assign home directly
     * and never call the list helpers.
     */
    private HomeActivity home;
    private ListView list;

    private void openHome() {
        home = AppRunner.home();
        list = home.findViewById(R.id.lisview);
    }

    private int rows() {
        // Footer views counted by the ListView are subtracted, so twelve merchants plus one footer
        // report 13 from the adapter and 12 from here.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private String footer() {
        return ((TextView) home.findViewById(R.id.tv_load_more)).getText().toString();
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_title_location)).getText().toString();
    }

    private List<String> row(int position) {
        return AppRunner.texts(list.getAdapter().getView(position, null, list));
    }

    private void reloaded(int expectedRows) {
        // Besides the row count, the wait requires the window's view tree to show texts again
        // before the count is asserted.
        AppRunner.idleUntil(() -> rows() == expectedRows && !AppRunner.texts(home.getWindow().getDecorView()).isEmpty());
        assertEquals(expectedRows, rows());
    }

    @Test
    public void withAFixTheListPagesByTenNearestFirstAndARowOpensItsStore() {
        // The GPS state must be set before openHome, because the first load already depends on it,
        // as the no-position test shows.
        AppRunner.gps(true, 22.2819, 114.158);
        openHome();
        assertEquals(10, rows());
        assertEquals(home.getString(R.string.tip_location), title());
        // The first row is the nearest store; with the position placed on it, its distance reads
        // 0m.
        assertEquals(List.of("山间咖啡", "Hill Coffee", "咖啡", "人均：$50", "0m", "全场8.5折"), row(0));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_merchant_flag1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_merchant_flag2).getVisibility());
        assertEquals(home.getString(R.string.list_more_data), footer());

        // After ten merchants, position 10 is the footer. Clicking it loads the next page,
        // bringing the total to twelve with nothing more to load.
        AppRunner.clickRow(list, 10);
        reloaded(12);
        assertEquals(home.getString(R.string.list_no_more_data), footer());

        // Row 0 is still the nearest store after paging. Its intent carries both storeId and the
        // Chinese name.
        AppRunner.clickRow(list, 0);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("101", store.getStringExtra("storeId"));
        assertEquals("山间咖啡（中环店）", store.getStringExtra("nameCn"));
    }

    @Test
    public void aFlingShowingTheFooterLoadsTheNextPageAndOneAtTheTopReloadsTheFirst() {
        AppRunner.gps(true, 22.2819, 114.158);
        openHome();
        // Row 10, the footer, sits one pixel above the bottom edge, so the fling starts with it
        // showing and loads the next page.
        list.setSelectionFromTop(10, list.getHeight() - 1);
        AppRunner.idleUntil(() -> list.getLastVisiblePosition() == 10);
        AppRunner.fling(list, 30);
        reloaded(12);
        list.setSelection(0);
        AppRunner.idleUntil(() -> list.getFirstVisiblePosition() == 0);
        // A fling with the list at its top reloads the first page, dropping back from twelve rows
        // to ten.
        AppRunner.fling(list, 100);
        reloaded(10);
    }

    @Test
    public void withoutAFixTheFirstRecommendedAreaIsListedAndNamed() {
        AppRunner.gps(false, 0, 0);
        openHome();
        // Without a position, the title names the first recommended area and the list holds that
        // area's two stores.
        assertEquals("中环", title());
        assertEquals(2, rows());
        assertEquals(home.getString(R.string.list_no_more_data), footer());
    }

    @Test
    public void areaAndTradePickersReloadTheListForTheLeafPicked() {
        AppRunner.gps(true, 22.2819, 114.158);
        openHome();
        home.findViewById(R.id.ll_title_location).performClick();
        // The picker's lists exist only once the popup opens, so the test waits for the left list
        // to be found.
        AppRunner.idleUntil(() -> home.findViewById(R.id.listview_left) != null);
        ListView left = home.findViewById(R.id.listview_left);
        ListView right = home.findViewById(R.id.listview_right);
        assertEquals(List.of("香港岛", "九龙", "新界"), names(left));
        assertEquals(List.of("中环", "铜锣湾"), names(right));
        // A left click replaces the right list with that region's districts. A right click closes
        // the popup, reloads the list and puts the district in the title.
        AppRunner.clickRow(left, 1);
        assertEquals(List.of("尖沙咀", "旺角"), names(right));
        AppRunner.clickRow(right, 1);
        assertEquals(View.GONE, home.findViewById(R.id.ll_pop_container).getVisibility());
        reloaded(2);
        assertEquals("旺角", title());

        home.findViewById(R.id.img_title_sort).performClick();
        // Runs the posted work, so the popup's lists hold the trade categories before they are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Looked up again rather than reused from the area picker, since the same ids now show the
        // trade lists.
        left = home.findViewById(R.id.listview_left);
        right = home.findViewById(R.id.listview_right);
        assertEquals(List.of("餐饮", "购物"), names(left));
        AppRunner.clickRow(left, 0);
        assertEquals(List.of("咖啡", "火锅", "甜品"), names(right));
        AppRunner.clickRow(right, 2);
        reloaded(1);
        assertEquals("糖心甜品", row(0).get(0));

        // A trade pick then an area pick: later reloads ask for the whole area, with no keyword or trade.
        home.findViewById(R.id.img_title_sort).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Picks a trade that has no stores in the current district, so the footer settles on the
        // no-data text instead of showing rows.
        AppRunner.clickRow((ListView) home.findViewById(R.id.listview_left), 1);
        AppRunner.clickRow((ListView) home.findViewById(R.id.listview_right), 1);
        AppRunner.idleUntil(() -> footer().equals(home.getString(R.string.list_no_data)));
        home.findViewById(R.id.ll_title_location).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A click on the third region alone, with no district picked on the right, reloads the
        // list and sets the title to the region.
        AppRunner.clickRow((ListView) home.findViewById(R.id.listview_left), 2);
        reloaded(1);
        assertEquals("新界", title());
        // The search, and the back bar after it, both show the same single store for the whole
        // region.
        search("糖心甜品");
        reloaded(1);
        home.findViewById(R.id.rl_search_back).performClick();
        reloaded(1);
        assertEquals("糖心甜品", row(0).get(0));
    }

    @Test
    public void restoredWithoutTheSplashHomeOpensAnEmptyAreaPicker() {
        AppRunner.gps(false, 0, 0);
        // Built directly, so the splash has not loaded the area data and the picker's left list
        // has no items.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_title_location).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) home.findViewById(R.id.listview_left)).getAdapter().getCount());
    }

    private static List<String> names(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        // Every item's texts are appended in order, so an item with two texts adds both.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    @Test
    public void aSearchShowsTheKeywordBarAndTheBackBarRestoresTheList() {
        AppRunner.gps(false, 0, 0);
        openHome();
        search("火锅");
        reloaded(1);
        assertEquals("老街火锅", row(0).get(0));
        // A search result swaps the title bar for the back bar, which shows the keyword.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_search_back).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_title_container).getVisibility());
        assertEquals("火锅", ((TextView) home.findViewById(R.id.tv_title_search)).getText().toString());

        home.findViewById(R.id.rl_search_back).performClick();
        reloaded(2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_title_container).getVisibility());
        // Going back restores the search field's placeholder text.
        assertEquals("输入商户、地址", ((TextView) home.findViewById(R.id.tv_title_search)).getText().toString());

        search("没有这家店");
        // An unknown keyword gives no rows. The wait is on the footer, because the row count may
        // already be zero before the reply comes.
        AppRunner.idleUntil(() -> footer().equals(home.getString(R.string.list_no_data)));
        assertEquals(0, rows());
        assertEquals(home.getString(R.string.list_no_data), footer());
    }

    private void search(String keyword) {
        home.findViewById(R.id.ll_search_container).performClick();
        // peek keeps the request queued for follow. The same intent is later given to
        // receiveResult, so Home sees the result for its own request.
        Intent request = shadowOf(home).peekNextStartedActivity();
        SearchActivity search = (SearchActivity) AppRunner.follow(home);
        ((EditText) search.findViewById(R.id.et_title_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        // Clicking search finishes SearchActivity with a result, and Home sees that result only
        // through receiveResult.
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void loggedOutTheDrawerOffersLoginAndEveryItemLeadsToIt() {
        openHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.img_title_drawer).performClick();
        // The drawer opens by animation. Each pass advances the main looper by one 16 ms frame and
        // calls computeScroll so the drawer settles further. It runs at most 100 frames, about 1.6
        // seconds.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_unlogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_user_login).getVisibility());
        NavigationView nav = home.findViewById(R.id.nav_view);
        // While logged out, every menu item starts LoginActivity. getNextStartedActivity consumes
        // each intent, so the next check reads the next one.
        for (int i = 0; i < nav.getMenu().size(); i++) {
            nav.getMenu().performIdentifierAction(nav.getMenu().getItem(i).getItemId(), 0);
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTheHeaderShowsTheMemberAndEachItemOpensItsScreen() throws Exception {
        String memberId = AppRunner.loggedInMember("secret1");
        // launch runs the splash, which goes straight to Home for a logged-in member, so the
        // header shows the saved member.
        home = (HomeActivity) AppRunner.launch();
        assertEquals("小明", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_user_email)).getText().toString().contains("@example.com"));
        NavigationView nav = home.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_my_coupon, R.id.nav_focus_merchant, R.id.nav_notice_msg, R.id.nav_modify_password,
                R.id.nav_opinion, R.id.nav_set};
        Class<?>[] screens = {MyCouponActivity.class, FocusMerchantActivity.class, NoticeActivity.class,
                ModifyPasswordActivity.class, FeedbackActivity.class, SetActivity.class};
        // items and screens are parallel arrays. Only the followed-stores item is also checked for
        // its extras: type 0 and this member's id.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (items[i] == R.id.nav_focus_merchant) {
                assertEquals("0", next.getStringExtra("type"));
                assertEquals(memberId, next.getStringExtra("memberId"));
            }
        }
        // The rating item opens a market view intent for the app's own package.
        nav.getMenu().performIdentifierAction(R.id.nav_score, 0);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cysalio.hicoupon", market.getDataString());
    }
}
