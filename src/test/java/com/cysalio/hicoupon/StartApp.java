package com.cysalio.hicoupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cysalio.hicoupon.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: the stand-in back end on a free port, then the launcher activity as Android
 * starts it; prints the screen reached after the splash and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        AppRunner.server();
    }

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cysalio.hicoupon", MainActivity.class.getName());
        Activity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        AppRunner.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Activity next = AppRunner.follow(splash);
        Activity shown = next == null ? splash : next;
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        System.out.println("Texts: " + AppRunner.texts(shown.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
