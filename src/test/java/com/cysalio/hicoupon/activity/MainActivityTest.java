/*
 * Tests the splash screen's start-up paths. A fresh install fetches the dictionaries, saves the
 * raw reply under initDataStr and fills the app's lists before opening the welcome guide. A saved
 * login name sends the member straight to Home. With the server stopped, the splash retries,
 * toasts the network hint, and loads again on a connectivity broadcast once the server is back.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J1: the splash loads the dictionaries, or retries and says so when the server is down. */
public class MainActivityTest extends AppTest {
    @Test
    public void freshInstallLoadsAndSavesTheDictionariesThenOpensTheWelcomeGuide() {
        Activity next = AppRunner.launch();
        assertTrue(next instanceof WellcomeActivity);
        assertTrue(app.getInfo("initDataStr").contains("铜锣湾"));
        assertEquals(7, app.dataAddress.size());
        assertEquals(7, app.dataMerchant.size());
        assertEquals("咖啡", app.dataHotWord.get(0).get("dictValue"));
        assertEquals(1, app.dataRelease.size());
        assertEquals("11", app.dataRecommand.get(0).get("areaId"));
    }

    @Test
    public void aLoggedInMemberGoesStraightHome() {
        // Saving loginName alone is enough to route the splash to Home.
        app.saveInfo("loginName", "小明");
        assertTrue(AppRunner.launch() instanceof HomeActivity);
    }

    @Test
    public void serverDownRetriesThreeTimesThenAsksToCheckTheNetworkAndReloadsWhenItIsBack() throws Exception {
        // retryLoginTime is static, so it is reset here in case an earlier test in the same run
        // changed it.
        MainActivity.retryLoginTime = 0;
        AppRunner.stop();
        Activity splash;
        try {
            splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.make_sure_network), ShadowToast.getTextOfLatestToast());
            // Three retries after the first attempt make four, and no screen is started while the
            // server is down.
            assertEquals(4, MainActivity.retryLoginTime);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            AppRunner.restart();
        }
        // A connectivity broadcast makes the splash load again, and with the server back it opens
        // the welcome guide.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(WellcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
