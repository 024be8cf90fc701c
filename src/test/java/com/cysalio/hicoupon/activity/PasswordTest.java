/*
 * Exercises the forgotten-password flow by phone and by mail, and the logged-in password change.
 * The phone path is code request, wrong code, right code, then a reset screen opened with the code
 * in its extras. Every path ends by logging in with the new password and failing with the old one.
 * The change test walks a table of invalid field combinations before checking a wrong old
 * password.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J9 find password (phone and mail) and J10 change or reset password. */
public class PasswordTest extends AppTest {

    /**
     * Looks up the field by id and replaces its text; it fails with a ClassCastException if the
     * view is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void byPhoneAValidatedCodeOpensTheResetWhichSetsANewPassword() throws Exception {
        String phone = AppRunner.phoneMember("secret1");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.et_mobile, phone);
        find.findViewById(R.id.btn_get_captcha).performClick();
        assertTrue(AppRunner.toasted(find.getString(R.string.tip_send_uccess)));
        String code = AppRunner.sentSecret(phone);
        // Builds a code that cannot match the real one: a real 000000 gives 111111, and anything
        // else gives 000000.
        type(find, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.btn_find_password).performClick();
        assertTrue(AppRunner.toasted("验证码错误"));
        type(find, R.id.et_captcha, code);
        find.findViewById(R.id.btn_find_password).performClick();
        // Moving to the reset screen waits on the server check, so the looper is idled until an
        // activity start is pending.
        AppRunner.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        Intent next = shadowOf(find).peekNextStartedActivity();
        // The reset screen is told it came from the phone path and receives the validated code to
        // send along with the new password.
        assertEquals("true", next.getStringExtra("fromMobileReset"));
        assertEquals(code, next.getStringExtra("validateCode"));

        ModifyPasswordActivity reset = (ModifyPasswordActivity) AppRunner.follow(find);
        // The reset screen is recognised by the title text it shows in this mode.
        assertEquals(reset.getString(R.string.tip_forget_password2), AppRunner.texts(reset.findViewById(R.id.tv_title)).get(0));
        type(reset, R.id.et_new_password, "newpass1");
        type(reset, R.id.et_repassword, "newpass1");
        reset.findViewById(R.id.btn_modify_password).performClick();
        AppRunner.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        // A finished reset sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppRunner.canLogIn(phone, "newpass1"));
        assertFalse(AppRunner.canLogIn(phone, "secret1"));
    }

    @Test
    public void byMailTheServerMailsANewPasswordThatLogsIn() throws Exception {
        AppRunner.loggedInMember("secret1");
        String mail = app.getInfo("mail");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // Switches the find screen to mail mode, after which the same et_mobile field takes the
        // mail address.
        find.findViewById(R.id.btn_using_mail).performClick();
        type(find, R.id.et_mobile, mail);
        // In mail mode the button is enabled without any code being typed.
        assertTrue(find.findViewById(R.id.btn_find_password).isEnabled());
        find.findViewById(R.id.btn_find_password).performClick();
        AppRunner.idleUntil(find::isFinishing);
        // The new password is whatever AppRunner reports as sent to that mail address.
        assertTrue(AppRunner.canLogIn(mail, AppRunner.sentSecret(mail)));
        assertFalse(AppRunner.canLogIn(mail, "secret1"));
    }

    @Test
    public void changingChecksTheFieldsAndTheOldPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        AppRunner.loggedInMember("secret1");
        String mail = app.getInfo("mail");
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Each row holds old password, new password, repeat, and the name of the expected string
        // resource. For example, an old password of 123 and a new one of 12345 both produce
        // hint_password_length, and mismatched repeats produce tip_compare_password.
        String[][] cases = {{"", "newpass1", "newpass1", "hint_old_password"}, {"123", "newpass1", "newpass1", "hint_password_length"},
                {"secret1", "", "", "hint_new_password"}, {"secret1", "newpass1", "", "hint_repassword"},
                {"secret1", "newpass1", "newpass2", "tip_compare_password"}, {"secret1", "12345", "12345", "hint_password_length"}};
        for (String[] c : cases) {
            type(modify, R.id.et_old_password, c[0]);
            type(modify, R.id.et_new_password, c[1]);
            type(modify, R.id.et_repassword, c[2]);
            modify.findViewById(R.id.btn_modify_password).performClick();
            // Resolves the resource name from the row to its id at run time, so the table can hold
            // names rather than R constants.
            assertEquals(modify.getString(modify.getResources().getIdentifier(c[3], "string", modify.getPackageName())), AppRunner.toast());
        }
        // The fields now pass every local check, so the failure comes from the server rejecting
        // the old password.
        type(modify, R.id.et_old_password, "wrongpw");
        type(modify, R.id.et_new_password, "newpass1");
        type(modify, R.id.et_repassword, "newpass1");
        modify.findViewById(R.id.btn_modify_password).performClick();
        assertTrue(AppRunner.toasted("原密码错误"));
        // Only the old password is corrected; the new and repeat fields still hold newpass1.
        type(modify, R.id.et_old_password, "secret1");
        modify.findViewById(R.id.btn_modify_password).performClick();
        AppRunner.idleUntil(() -> shadowOf(modify).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppRunner.canLogIn(mail, "newpass1"));
        assertFalse(AppRunner.canLogIn(mail, "secret1"));
    }
}
