/*
 * Launches the app's first screen as the guide, checks that both guide images have drawables, and
 * then taps start. Start must open Home and finish the guide.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;

/** J2: the two guide pages show their images; the start button opens Home and closes the guide. */
public class WellcomeActivityTest extends AppTest {
    @Test
    public void bothPagesShowTheirImageAndStartOpensHome() {
        Activity guide = AppRunner.launch();
        assertNotNull(((ImageView) guide.findViewById(R.id.iv_wel_one)).getDrawable());
        assertNotNull(((ImageView) guide.findViewById(R.id.iv_wel_two)).getDrawable());
        guide.findViewById(R.id.btn_start).performClick();
        // Follows the Intent started by the button and checks the opened screen is Home.
        assertTrue(AppRunner.follow(guide) instanceof HomeActivity);
        assertTrue(guide.isFinishing());
    }
}
