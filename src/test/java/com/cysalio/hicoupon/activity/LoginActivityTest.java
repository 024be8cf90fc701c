/*
 * Covers the login screen: the input checks that stop a request, a refused password, a phone login
 * seen from Home, and a mail login. tryLogin fills both fields and clicks the button, so every
 * case goes through the same path. Members are created by AppRunner helpers before the screen is
 * built.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J7: log in by phone or mail, with the checks' hints and the server's refusal. */
public class LoginActivityTest extends AppTest {

    private LoginActivity login;

    private void tryLogin(String account, String password) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void eachCheckGivesItsHintAndAWrongPasswordTheServersMessage() throws Exception {
        String phone = AppRunner.phoneMember("secret1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case holds an account, a password and the name of the string resource the toast
        // must show; the resource id is looked up by that name. Passwords of five and thirteen
        // characters both fail the length check, so an accepted length lies between those two.
        String[][] cases = {{"", "secret1", "tip_check_mail_or_phone"}, {"12345", "secret1", "tip_check_mail_or_phone"},
                {"a@b", "secret1", "tip_check_mail_or_phone"}, {phone, "", "hint_password"},
                {phone, "12345", "hint_password_length"}, {phone, "1234567890123", "hint_password_length"}};
        for (String[] c : cases) {
            tryLogin(c[0], c[1]);
            int hint = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
            // The failure message names the account and password, so a failing row of the table is
            // easy to find.
            assertEquals(c[0] + "/" + c[1], login.getString(hint), AppRunner.toast());
        }
        tryLogin(phone, "secret2");
        // After a refused login the button is enabled again and the screen stays open.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertTrue(AppRunner.toasted("账号或密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRightPasswordByPhoneSavesTheMemberAndHomesHeaderShowsIt() throws Exception {
        String phone = AppRunner.phoneMember("secret1");
        HomeActivity home = AppRunner.home();
        home.findViewById(R.id.tv_login).performClick();
        Intent request = shadowOf(home).peekNextStartedActivity();
        login = (LoginActivity) AppRunner.follow(home);
        tryLogin(phone, "secret1");
        // The login finishes only after the server reply, so the test waits for finishing before
        // reading the saved values.
        AppRunner.idleUntil(() -> login.isFinishing());
        assertEquals("小红", app.getInfo("loginName"));
        assertTrue(app.getInfo("memberId").length() > 0);
        // No data intent is passed; Home refreshes its header from the saved values on the result
        // alone.
        shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), null);
        assertEquals("小红", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void aMailLoginWorksTheEyeTogglesAndWeChatGoesThroughTheStandIn() throws Exception {
        AppRunner.loggedInMember("secret1");
        String mail = app.getInfo("mail");
        // Clearing memberId keeps the saved mail but leaves the member logged out, so the mail
        // login below must set memberId again.
        app.saveInfo("memberId", "");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.et_password);
        // Each click on the eye changes the password field's input type, and the two clicks give
        // different values.
        login.findViewById(R.id.img_eye).performClick();
        assertEquals(0x80, password.getInputType());
        login.findViewById(R.id.img_eye).performClick();
        assertEquals(0x81, password.getInputType());
        // The WeChat button leaves the login screen open.
        login.findViewById(R.id.btn_login_by_wechat).performClick();
        assertFalse(login.isFinishing());
        tryLogin(mail, "secret1");
        AppRunner.idleUntil(() -> login.isFinishing());
        assertEquals(mail, app.getInfo("mail"));
        assertTrue(app.getInfo("memberId").length() > 0);
    }
}
