/*
 * Checks that the nickname edit screen, opened from Home's user header, rejects an empty name with
 * a hint toast. With a new name typed, the same button saves it locally and on the server, and
 * Home's header shows it once the result is handed back.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;

/** J11: the nickname is changed on the server and in the app, and Home's header shows it. */
public class ModifyUserActivityTest extends AppTest {

    @Test
    public void anEmptyNameIsHintedAndANewOneIsSavedAndShown() throws Exception {
        // Starts from a logged-in member whose password is secret1, which the final server login
        // check reuses.
        AppRunner.loggedInMember("secret1");
        HomeActivity home = AppRunner.home();
        home.findViewById(R.id.ll_user_login).performClick();
        // The request is peeked before following it, so the same Intent can later be answered
        // through receiveResult.
        Intent request = shadowOf(home).peekNextStartedActivity();
        ModifyUserActivity modify = (ModifyUserActivity) AppRunner.follow(home);
        modify.findViewById(R.id.btn_sure).performClick();
        assertEquals(modify.getString(R.string.hint_nickname), AppRunner.toast());
        ((EditText) modify.findViewById(R.id.et_nickname)).setText("大明");
        modify.findViewById(R.id.btn_sure).performClick();
        // Saving finishes asynchronously, so the test waits until the screen is finishing before
        // reading stored data.
        AppRunner.idleUntil(modify::isFinishing);
        assertEquals("大明", app.getInfo("loginName"));
        // Robolectric does not route a finished activity's result back by itself, so Home's result
        // handler is driven by hand with the edit screen's result code.
        shadowOf(home).receiveResult(request, shadowOf(modify).getResultCode(), null);
        assertEquals("大明", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        // Logs in again on the server with the MD5 of secret1 and checks the response text,
        // proving the server holds the new name.
        assertTrue(AppRunner.post("member/login.do", "mail", app.getInfo("mail"), "loginPassword",
                com.cysalio.hicoupon.utils.Md5Utils.md5("secret1")).toString().contains("大明"));
    }
}
