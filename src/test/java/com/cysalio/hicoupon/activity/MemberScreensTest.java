/*
 * Tests the member's secondary screens: notices, feedback, signing out, the settings rows and the
 * protocol text. Each test builds its screen with Robolectric or reaches it from Home, and waits
 * for server data where a request is made. It then checks what the server, the screen or the app's
 * saved info holds. The settings test also checks the shared image cache and that the push switch
 * keeps its state when the screen is rebuilt.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.utils.LruImageCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J18 notices, J19 feedback, J20 settings, J21 service protocol. */
public class MemberScreensTest extends AppTest {

    @Test
    public void noticesAreListedNewestFirst() {
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.lisview);
        AppRunner.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals(4, list.getAdapter().getCount());
        // Row 0 holds the newest notice, as newest-first order requires.
        assertEquals("系统维护通知", AppRunner.texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals("山间咖啡中环店新品上市", AppRunner.texts(list.getAdapter().getView(2, null, list)).get(0));
        assertEquals(notices.getString(R.string.list_no_more_data), ((TextView) notices.findViewById(R.id.tv_load_more)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsHintedAndTextIsKeptByTheServer() throws Exception {
        String memberId = AppRunner.loggedInMember("secret1");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_submit).performClick();
        // Submitting empty text only toasts the feedback hint.
        assertEquals(feedback.getString(R.string.tip_feedback), AppRunner.toast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多些甜品店");
        feedback.findViewById(R.id.tv_submit).performClick();
        AppRunner.idleUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        // The server keeps each feedback as an array of member id then text, and the last entry is
        // the one just sent.
        String[] kept = AppRunner.server().feedbacks.get(AppRunner.server().feedbacks.size() - 1);
        assertEquals(memberId, kept[0]);
        assertEquals("希望多些甜品店", kept[1]);
    }

    @Test
    public void signingOutClearsTheMemberAndHomeShowsTheLoggedOutHeader() throws Exception {
        AppRunner.loggedInMember("secret1");
        HomeActivity home = AppRunner.home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_set, 0);
        // peek keeps the request queued for follow, and the same intent is handed to receiveResult
        // afterwards.
        Intent request = shadowOf(home).peekNextStartedActivity();
        SetActivity set = (SetActivity) AppRunner.follow(home);
        set.findViewById(R.id.btn_sign_out).performClick();
        // Signing out finishes the settings screen and clears memberId straight away, with no
        // looper run in between.
        assertTrue(set.isFinishing());
        assertEquals("", app.getInfo("memberId"));
        shadowOf(home).receiveResult(request, shadowOf(set).getResultCode(), null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_unlogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_user_login).getVisibility());
    }

    @Test
    public void settingsClearTheImageCacheAndOpenTheirScreens() {
        // A 4x4 bitmap is placed in the singleton cache, so its removal shows that clearing
        // reached the same cache.
        LruImageCache.instance().putBitmap("logo", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.tv_new_clear).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the bitmap must still be cached after the looper runs.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(LruImageCache.instance().getBitmap("logo") != null);
        set.findViewById(R.id.tv_new_clear).performClick();
        // The positive button clears the cache and toasts success.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(LruImageCache.instance().getBitmap("logo"));
        assertEquals("缓存清除成功", AppRunner.toast());

        int[] rows = {R.id.tv_new_protocol, R.id.tv_new_aboutus, R.id.tv_new_message};
        Class<?>[] screens = {ProtocolActivity.class, AboutActivity.class, SetMsgActivity.class};
        // rows and screens are parallel arrays, and each click's intent is consumed in turn.
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }
        SetMsgActivity messages = Robolectric.buildActivity(SetMsgActivity.class).setup().get();
        CheckBox push = messages.findViewById(R.id.cb_push_msg);
        assertTrue(push.isChecked());
        // The unchecked state is saved at once, so a newly built screen reads it as unchecked.
        push.performClick();
        messages = Robolectric.buildActivity(SetMsgActivity.class).setup().get();
        assertFalse(((CheckBox) messages.findViewById(R.id.cb_push_msg)).isChecked());
    }

    @Test
    public void theProtocolIsTheServersAgreementAsFormattedText() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TextView text = protocol.findViewById(R.id.tv_protocol);
        // The agreement arrives from the server, so the test waits for any text. The markup is
        // rendered rather than shown, so no paragraph tag remains.
        AppRunner.idleUntil(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("用户服务协议"));
        assertTrue(text.getText().toString().contains("优惠券仅限本人在有效期内使用"));
        assertFalse(text.getText().toString().contains("<p>"));
    }
}
