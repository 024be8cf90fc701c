package com.cysalio.hicoupon.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.activity.AboutActivity;
import com.cysalio.hicoupon.bean.BaseBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/** J23: each request kind delivers its parsed result, or the error as a readable message. */
public class VolleyNetUtilsTest extends AppTest {

    private HttpServer http;
    private String base;
    private Activity screen;
    private final AtomicReference<Object> result = new AtomicReference<>();
    private final AbstractNetCallBack callBack = new AbstractNetCallBack() {
        @Override
        public void onSuccess(String url, Object o) {
            result.set(o);
        }

        @Override
        public void onFailure(String o) {
            result.set("failure: " + o);
        }
    };

    private void answer(String path, int status, String type, byte[] body) {
        http.createContext(path, ex -> {
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    @Before
    public void localServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/text", 200, "text/plain", "优惠".getBytes("UTF-8"));
        answer("/bare", 200, null, "铜锣湾店 今日9折".getBytes("UTF-8"));
        answer("/json", 200, "application/json", "{\"a\":\"1\"}".getBytes("UTF-8"));
        answer("/gson", 200, "application/json", "{\"Code\":\"000000\",\"Desc\":\"好\"}".getBytes("UTF-8"));
        answer("/html", 200, "application/json", "<html>busy</html>".getBytes("UTF-8"));
        answer("/xml", 200, "text/xml", "<coupon id=\"7\"/>".getBytes("UTF-8"));
        answer("/img", 200, "image/png", Files.readAllBytes(Paths.get("stubs/images/logo1.png")));
        for (int status : new int[]{401, 404, 422}) {
            answer("/e" + status, status, "application/json", ("{\"error\":\"错误" + status + "\"}").getBytes("UTF-8"));
        }
        answer("/e500", 500, "text/plain", "boom".getBytes("UTF-8"));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private Object await() {
        AppRunner.idleUntil(() -> result.get() != null);
        return result.getAndSet(null);
    }

    @Test
    public void eachRequestKindDeliversItsResultAndTheLoadingDialogComesAndGoes() throws Exception {
        VolleyNetUtils.StringRequest(screen, 0, base + "/text", callBack, false, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("优惠", await());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        VolleyNetUtils.StringRequest(screen, 0, base + "/bare", callBack, false, false);
        assertEquals("铜锣湾店 今日9折", await());

        VolleyNetUtils.JsonRequest(screen, base + "/json", new HashMap<>(Map.of("k", "v")), callBack, false, false);
        assertEquals("1", new JSONObject((String) await()).getString("a"));

        VolleyNetUtils.GsonRequest(screen, 1, base + "/gson", new HashMap<>(), BaseBean.class, callBack, false, false);
        assertEquals("好", ((BaseBean) await()).Desc);

        VolleyNetUtils.XmlRequest(screen, 0, base + "/xml", callBack, false, false);
        XmlPullParser parser = (XmlPullParser) await();
        assertEquals(XmlPullParser.START_TAG, parser.next());
        assertEquals("7", parser.getAttributeValue(null, "id"));

        ImageView image = new ImageView(screen);
        VolleyNetUtils.getImageRequest(image, base + "/img", 64, 64);
        AppRunner.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void theLoadingDialogBelongsToTheScreenThatAsksAndClosesAfterChainedRequests() {
        ActivityController<AboutActivity> gone = Robolectric.buildActivity(AboutActivity.class).setup();
        VolleyNetUtils.StringRequest(gone.get(), 0, base + "/text", callBack, false, true);
        gone.pause().stop().destroy();
        VolleyNetUtils.StringRequest(screen, 0, base + "/text", new AbstractNetCallBack() {
            @Override
            public void onSuccess(String url, Object o) {
                VolleyNetUtils.StringRequest(screen, 0, base + "/bare", callBack, false, true);
            }

            @Override
            public void onFailure(String o) {
            }
        }, false, true);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(screen.getWindow().getAttributes().token, shown.getWindow().getAttributes().token);
        assertEquals("铜锣湾店 今日9折", await());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedScreenStopsItsRequestThreads() {
        Set<Thread> before = dispatchers();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        VolleyNetUtils.StringRequest(about.get(), 0, base + "/text", callBack, false, false);
        assertEquals("优惠", await());
        Set<Thread> its = dispatchers();
        its.removeAll(before);
        assertFalse(its.isEmpty());
        about.pause().stop().destroy();
        assertTrue(AppRunner.idleUntil(() -> its.stream().noneMatch(Thread::isAlive)));
    }

    private static Set<Thread> dispatchers() {
        Set<Thread> out = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)) out.add(thread);
        }
        return out;
    }

    @Test
    public void errorsBecomeReadableMessages() throws Exception {
        for (int status : new int[]{401, 404, 422}) {
            VolleyNetUtils.StringRequest(screen, 0, base + "/e" + status, callBack, false, false);
            assertEquals("failure: 错误" + status, await());
        }
        VolleyNetUtils.StringRequest(screen, 0, base + "/e500", callBack, false, false);
        assertEquals("failure: " + app.getString(R.string.generic_server_down), await());
        VolleyNetUtils.GsonRequest(screen, 1, base + "/html", new HashMap<>(), BaseBean.class, callBack, false, false);
        assertEquals("failure: " + app.getString(R.string.generic_error), await());
        http.stop(0);
        VolleyNetUtils.StringRequest(screen, 0, base + "/text", callBack, false, false);
        assertEquals("failure: " + app.getString(R.string.no_internet), await());
        assertEquals(app.getString(R.string.generic_server_down), VolleyErrorHelper.getMessage(new TimeoutError(), app));
        assertEquals(app.getString(R.string.no_internet), VolleyErrorHelper.getMessage(new NoConnectionError(), app));
        assertEquals(app.getString(R.string.generic_error), VolleyErrorHelper.getMessage(new Exception(), app));
    }
}
