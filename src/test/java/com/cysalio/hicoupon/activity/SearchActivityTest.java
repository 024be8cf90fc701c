/*
 * Tests the search screen's history and hot words. Each search finishes the screen with result
 * code 4 and the keyword in the search extra. The history is stored under the search_history_ key,
 * newest first and capped at ten. The list shows three rows until a footer labelled show more is
 * tapped. After that, the same footer reads clear, and tapping it empties both the list and the
 * stored history.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5 on the search screen: history rules and hot words. */
public class SearchActivityTest extends AppTest {

    /**
     * Builds a fresh screen each time, so the history list is reloaded from storage.
     */
    private SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /**
     * Reads the rows from the list's adapter rather than from child views, so rows that are not
     * laid out are still counted.
     */
    private static List<String> history(SearchActivity search) {
        ListView list = search.findViewById(R.id.lv_history);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void historyKeepsTheTenNewestShowsThreeUntilShowMoreAndClears() {
        // Eleven searches, each on its own screen, one more than the history keeps.
        for (int i = 1; i <= 11; i++) {
            SearchActivity search = open();
            ((EditText) search.findViewById(R.id.et_title_search)).setText("k" + i);
            search.findViewById(R.id.tv_search).performClick();
            assertEquals(4, shadowOf(search).getResultCode());
            assertEquals("k" + i, shadowOf(search).getResultIntent().getStringExtra("search"));
        }
        // The oldest entry, k1, has been dropped and the rest are stored newest first.
        assertEquals(List.of("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2"), app.getList("search_history_"));

        SearchActivity search = open();
        // One TextView serves first as show more and then as clear, switching its label after the
        // first tap.
        TextView more = search.findViewById(R.id.tv_clear_history);
        assertEquals(List.of("k11", "k10", "k9"), history(search));
        assertEquals(search.getString(R.string.tip_show_more_search), more.getText().toString());
        more.performClick();
        assertEquals(10, history(search).size());
        assertEquals(search.getString(R.string.tip_clear_search), more.getText().toString());
        more.performClick();
        assertEquals(0, history(search).size());
        // With the history empty the footer is hidden but keeps its layout space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, more.getVisibility());
        assertTrue(app.getList("search_history_").isEmpty());
    }

    @Test
    public void aHistoryRowOrAHotWordSearchesAtOnce() {
        // Seeds one history entry directly in storage with a cap of 10.
        app.saveList("search_history_", "咖啡", 10);
        SearchActivity search = open();
        AppRunner.clickRow(search.findViewById(R.id.lv_history), 0);
        assertEquals("咖啡", shadowOf(search).getResultIntent().getStringExtra("search"));
        assertTrue(search.isFinishing());

        AppRunner.launch();
        search = open();
        GridView hot = search.findViewById(R.id.gv_hot_merchant);
        // Clicks the second hot word, position 1, whose text the test expects to be 火锅.
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        assertEquals(4, shadowOf(search).getResultCode());
        assertEquals("火锅", shadowOf(search).getResultIntent().getStringExtra("search"));
        assertTrue(search.isFinishing());
    }
}
