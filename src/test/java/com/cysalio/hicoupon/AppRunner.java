package com.cysalio.hicoupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: one stand-in back end per test JVM, the app pointed at it, and waiting on the UI. */
public final class AppRunner {
    private static BackendServer server;
    private static int port;

    /** Starts the back end once and points Constant at it; call before any app class is loaded. */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(new File("stubs/seed.json"), new File("stubs/images"));
                port = server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("hicoupon.base.url", "http://127.0.0.1:" + port + "/Business/");
            System.setProperty("hicoupon.img.url", "http://127.0.0.1:" + port + "/BusinessImageServer/images/");
        }
        return server;
    }

    /** Stops the back end; {@link #restart} brings it back on the same port with its state. */
    public static void stop() {
        server.stop();
    }

    public static void restart() throws Exception {
        server.start(port);
    }

    /** Runs the main looper until the condition holds (network answers come on Volley's threads). */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The activity that the given one started last, launched as Android would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
