package com.cysalio.hicoupon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.cysalio.hicoupon.activity.HomeActivity;
import com.cysalio.hicoupon.activity.MainActivity;
import com.cysalio.hicoupon.utils.Md5Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    private static final AtomicInteger serial = new AtomicInteger((int) (System.currentTimeMillis() % 100000) * 100);

    /** A phone number no member has used yet in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", serial.incrementAndGet());
    }

    /** POSTs form fields to the back end as the app does and returns the parsed answer. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("transactionNo=1");
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hicoupon.base.url") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in, Map.class);
        }
    }

    /** Registers a new member by mail on the back end and saves it as the app's logged-in member. */
    @SuppressWarnings("unchecked")
    public static String loggedInMember(String password) throws Exception {
        String mail = "m" + serial.incrementAndGet() + "@example.com";
        post("member/register.do", "mail", mail, "loginName", "小明", "loginPassword", Md5Utils.md5(password));
        Map<String, Object> login = post("member/login.do", "mail", mail, "loginPassword", Md5Utils.md5(password), "loginType", "0");
        Map<String, Object> row = ((List<Map<String, Object>>) login.get("DataList")).get(0);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.saveInfo("loginName", (String) row.get("loginName"));
        app.saveInfo("mail", mail);
        app.saveInfo("memberId", (String) row.get("memberId"));
        return (String) row.get("memberId");
    }

    /** The last text the back end's outbox sent to this phone or mail. */
    public static String lastSent(String to) {
        synchronized (server.outbox) {
            for (int i = server.outbox.size() - 1; i >= 0; i--) {
                if (server.outbox.get(i)[0].equals(to)) return server.outbox.get(i)[1];
            }
        }
        return "";
    }

    /** The 6-digit code, or the password, in the last text sent to this phone or mail. */
    public static String sentSecret(String to) {
        String text = lastSent(to);
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /** Registers a new member by phone on the back end (with an SMS code) and returns the phone. */
    public static String phoneMember(String password) throws Exception {
        String phone = newPhone();
        post("member/sendSMS.do", "mobilePhone", phone, "sendType", "0");
        post("member/register.do", "mobilePhone", phone, "validateCode", sentSecret(phone), "loginName", "小红",
                "loginPassword", Md5Utils.md5(password));
        return phone;
    }

    /** Whether the back end lets this account in with this password. */
    public static boolean canLogIn(String account, String password) throws Exception {
        return "000000".equals(post("member/login.do", "mail", account, "loginPassword",
                Md5Utils.md5(password), "loginType", "0").get("Code"));
    }

    /** The latest toast's text ("" for none). */
    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast with this text. */
    public static boolean toasted(String text) {
        return idleUntil(() -> text.equals(toast()));
    }

    /** Launches the splash as Android does and returns the screen it opens once the dictionaries are in. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Location permissions granted, GPS on or off, and with GPS on a last fix at the given place. */
    public static void gps(boolean on, double lat, double lng) {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = context.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        if (on) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
    }

    /** Clicks row position of a list as a tap does. */
    public static void clickRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** A finger dragging the list up by this many pixels from its middle and letting go at speed, so it flings. */
    public static void fling(ListView list, int pixels) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - pixels * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 105, MotionEvent.ACTION_UP, x, y - pixels, 0));
    }

    /** Home as a user reaches it: through the splash, and the welcome guide when logged out. */
    public static HomeActivity home() {
        Activity next = launch();
        if (!(next instanceof HomeActivity)) {
            next.findViewById(R.id.btn_start).performClick();
            next = follow(next);
        }
        ListView list = next.findViewById(R.id.lisview);
        TextView footer = next.findViewById(R.id.tv_load_more);
        idleUntil(() -> list.getAdapter().getCount() > 1 || !footer.getText().toString().equals(footer.getContext().getString(R.string.list_more_data)));
        return (HomeActivity) next;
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
