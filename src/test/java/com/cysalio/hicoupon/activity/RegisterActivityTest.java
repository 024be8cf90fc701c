/*
 * Drives the registration screen by phone and by mail. The phone test walks a table of invalid
 * inputs, each expecting a specific hint toast. It then requests a code, tries a wrong one,
 * registers with the right one, and expects Home with the new member's name and id stored. The
 * mail test needs no code, rejects a malformed or already registered address, and registers a
 * fresh one that can then log in.
 */
package com.cysalio.hicoupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cysalio.hicoupon.AppRunner;
import com.cysalio.hicoupon.AppTest;
import com.cysalio.hicoupon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8: register by phone (SMS code) or mail, then logged in at Home. */
public class RegisterActivityTest extends AppTest {

    /**
     * Set by each test before fill or hint are called; both helpers read it.
     */
    private RegisterActivity register;

    /**
     * Writes all four fields on every call, so an empty argument clears a field left over from an
     * earlier case.
     */
    private void fill(String account, String code, String nickname, String password) {
        ((EditText) register.findViewById(R.id.et_mobile)).setText(account);
        ((EditText) register.findViewById(R.id.et_captcha)).setText(code);
        ((EditText) register.findViewById(R.id.et_nickname)).setText(nickname);
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
    }

    private String hint(int id) {
        return register.getString(id);
    }

    @Test
    public void byPhoneTheSmsCodeIsCheckedAndTheMemberLoggedIn() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = AppRunner.newPhone();
        // Each row is account, code, nickname, password and the expected hint id. For example,
        // 1234 as a phone gives tip_check_phone, a 5-digit code gives hint_captcha, and an
        // 11-character nickname gives hint_nickname. A 5-character password gives tip_password,
        // while a 13-character one gives hint_password_length.
        Object[][] cases = {{"", "123456", "小王", "secret1", R.string.hint_mobile}, {"1234", "123456", "小王", "secret1", R.string.tip_check_phone},
                {phone, "12345", "小王", "secret1", R.string.hint_captcha}, {phone, "123456", "一二三四五六七八九十一", "secret1", R.string.hint_nickname},
                {phone, "123456", "小王", "", R.string.hint_password}, {phone, "123456", "小王", "12345", R.string.tip_password},
                {phone, "123456", "小王", "1234567890123", R.string.hint_password_length}};
        for (Object[] c : cases) {
            fill((String) c[0], (String) c[1], (String) c[2], (String) c[3]);
            register.findViewById(R.id.btn_register).performClick();
            assertEquals(hint((Integer) c[4]), AppRunner.toast());
        }
        // The code field is left empty here, since only the phone is needed to request a code.
        fill(phone, "", "小王", "secret1");
        register.findViewById(R.id.btn_get_captcha).performClick();
        assertTrue(AppRunner.toasted("验证码已发送"));
        // Builds a code that cannot match the sent one: a real 000000 gives 111111, and anything
        // else gives 000000.
        fill(phone, "000000".equals(AppRunner.sentSecret(phone)) ? "111111" : "000000", "小王", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(AppRunner.toasted("验证码错误"));
        fill(phone, AppRunner.sentSecret(phone), "小王", "secret1");
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        register.findViewById(R.id.btn_register).performClick();
        AppRunner.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        // A successful registration opens Home and stores the nickname and a non-empty member id.
        assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小王", app.getInfo("loginName"));
        assertTrue(app.getInfo("memberId").length() > 0);
    }

    @Test
    public void byMailNoCodeIsNeededAndATakenMailIsRefused() throws Exception {
        AppRunner.loggedInMember("secret1");
        String taken = app.getInfo("mail");
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Switches to mail mode, in which the code field is ignored and empty codes are passed.
        register.findViewById(R.id.btn_using_mail).performClick();
        fill("bad-mail", "", "小李", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(hint(R.string.tip_check_mail), AppRunner.toast());
        fill(taken, "", "小李", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        assertTrue(AppRunner.toasted("该邮箱已注册"));
        // Prefixing the taken address gives one the server has not seen.
        fill("new" + taken, "", "小李", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        AppRunner.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals("new" + taken, app.getInfo("mail"));
        assertTrue(AppRunner.canLogIn("new" + taken, "secret1"));

        // The agreement link still works after registering and opens the protocol screen.
        register.findViewById(R.id.tv_agreement).performClick();
        assertEquals(ProtocolActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
