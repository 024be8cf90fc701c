package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: the splash loads the dictionaries, or retries and says so when the server is down. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static {
        AppRunner.server();
    }

    @Test
    public void serverDownRetriesThreeTimesThenAsksToCheckTheNetwork() throws Exception {
        MainActivity.retryLoginTime = 0;
        AppRunner.stop();
        try {
            Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.make_sure_network),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(4, MainActivity.retryLoginTime);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            AppRunner.restart();
        }
    }
}
