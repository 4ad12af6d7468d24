/*
 * End-to-end tests of the login screens against TestMyApp.backend: code login, password login and
 * change, trial login, forgotten password, registration by phone and by email, the web pages, and
 * the double-back exit. Each step clicks real views, and because server replies arrive
 * asynchronously, the test waits with TestSupport.idleUntil, mostly through awaitStart, which
 * polls the started-activity queue for one screen. Accounts come from TestSupport.newPhone or a
 * nanoTime-based email so that runs do not collide on the server. The static helpers loginScreen,
 * passwordLogin and awaitStart are also imported by ThirdPartyLoginTest.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.slide.SChangeCodeActivity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void clearActivityList() {
        // The activity list is static, so without clearing it, screens from earlier tests would
        // still be counted, for instance by the back-twice exit.
        MyApp.getActivities().clear();
    }

    @Test
    public void codeLoginSavesTheUserAndOpensMainButAWrongCodeDoesNot() {
        String phone = TestSupport.newPhone();
        LoginActivity login = loginScreen(phone);
        login.forgetBtn.performClick();
        // The button turning disabled shows the code request was accepted and the countdown
        // started; its text then ends with the seconds suffix.
        TestSupport.idleUntil("countdown", () -> !login.forgetBtn.isEnabled());
        assertTrue(login.forgetBtn.getText().toString().endsWith(login.getString(R.string.btn_captcha_time)));
        // lastCode reads the code the backend issued for this account.
        String code = TestMyApp.backend.lastCode(phone);
        assertFalse(login.btnConfirm.isEnabled());      // no code typed yet

        // Picks a code that differs from the real one: if the issued code is "000000" it types
        // "111111", otherwise "000000".
        login.etCode.setText(code.equals("000000") ? "111111" : "000000");
        login.btnConfirm.performClick();
        TestSupport.idleUntil("server message", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty user id shows that nothing was saved by the rejected attempt.
        assertEquals("", PreferenceHelper.getUserId());

        login.etCode.setText(code);
        login.btnConfirm.performClick();
        awaitStart(login, MainActivity.class);
        // The login screen finishes itself once it has started the main screen.
        assertTrue(login.isFinishing());
        assertEquals(phone, PreferenceHelper.getLoginAcct());
        assertFalse(PreferenceHelper.getUserId().isEmpty());
        assertEquals(32, PreferenceHelper.getToken().length());
        assertEquals(32, PreferenceHelper.getPassword().length());   // the server's hash
    }

    @Test
    public void passwordLoginTakesTheRegisteredThenTheChangedPassword() {
        String phone = TestSupport.newPhone();
        TestSupport.registerOnServer(phone, "first1");
        LoginActivity login = passwordLogin(phone, "wrong1");
        // In password mode the same field becomes a masked text field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, login.etCode.getInputType());
        TestSupport.idleUntil("server message", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        login.etCode.setText("first1");
        login.btnConfirm.performClick();
        awaitStart(login, MainActivity.class);
        // Password login stores the typed password as entered, while code login stores the
        // server's 32-character hash.
        assertEquals("first1", PreferenceHelper.getPassword());

        // The change screen works with the session saved by the login just above.
        SChangeCodeActivity change = Robolectric.buildActivity(SChangeCodeActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.modify_code_old_code)).setText("first1");
        ((EditText) change.findViewById(R.id.modify_code_new_code)).setText("second2");
        EditText repeat = change.findViewById(R.id.modify_code_repeat_code);
        Button confirm = change.findViewById(R.id.modify_code_btn_confirm);
        repeat.setText("second3");
        confirm.performClick();
        // A mismatched repeat is refused on the device, so the toast is already there without
        // waiting on the server.
        assertEquals(change.getString(R.string.toast_confirm_code_error), ShadowToast.getTextOfLatestToast());
        repeat.setText("second2");
        confirm.performClick();
        TestSupport.idleUntil("password changed", change::isFinishing);

        // The new password logging in shows the server accepted the change.
        awaitStart(passwordLogin(phone, "second2"), MainActivity.class);
    }

    @Test
    public void trialLoginOpensMainWithANewUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_trail).performClick();
        awaitStart(login, MainActivity.class);
        assertFalse(PreferenceHelper.getUserId().isEmpty());
        assertEquals(32, PreferenceHelper.getToken().length());
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        String phone = TestSupport.newPhone();
        TestSupport.loginOnServer(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In password mode forgetBtn opens ForgetActivity; in code mode, as in the first test, it
        // requests a code.
        login.btnSwitch.performClick();
        // Runs the switch's pending main-looper tasks before the next click.
        idle();
        login.forgetBtn.performClick();
        Intent intent = awaitStart(login, ForgetActivity.class);

        // ForgetActivity is built with the intent the login screen sent, so it gets the same
        // extras.
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();
        forget.etAccount.setText(phone);
        forget.btnCaptcha.performClick();
        TestSupport.idleUntil("countdown", () -> !forget.btnCaptcha.isEnabled());
        forget.etCaptcha.setText(TestMyApp.backend.lastCode(phone));
        forget.etCode.setText("12345");
        forget.btnConfirm.performClick();
        // A five-character password is refused on the device; "newpass1" has eight characters and
        // goes to the server.
        assertEquals(forget.getString(R.string.toast_code_more_than_five), ShadowToast.getTextOfLatestToast());
        forget.etCode.setText("newpass1");
        forget.btnConfirm.performClick();
        TestSupport.idleUntil("new password saved", forget::isFinishing);
        assertEquals(forget.getString(R.string.network_modify_success), ShadowToast.getTextOfLatestToast());

        // back on the login screen the account is filled in; the new password logs in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account from the reset is already filled in on the new login screen.
        assertEquals(phone, again.etMobile.getText().toString());
        again.btnSwitch.performClick();
        again.etCode.setText("newpass1");
        again.btnConfirm.performClick();
        awaitStart(again, MainActivity.class);
    }

    @Test
    public void registerWithACodeOpensMainAndThePasswordLogsIn() {
        String phone = TestSupport.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code button stays disabled until an account is typed.
        assertFalse(register.btnCaptcha.isEnabled());
        register.etPhone.setText(phone);
        register.btnCaptcha.performClick();
        TestSupport.idleUntil("countdown", () -> !register.btnCaptcha.isEnabled());
        register.etCaptcha.setText(TestMyApp.backend.lastCode(phone));
        assertFalse(register.btnConfirm.isEnabled());   // no password yet
        register.etCode.setText("secret1");
        assertTrue(register.btnConfirm.isEnabled());
        register.btnConfirm.performClick();
        awaitStart(register, MainActivity.class);
        assertEquals(phone, PreferenceHelper.getLoginAcct());
        assertEquals(32, PreferenceHelper.getToken().length());

        awaitStart(passwordLogin(phone, "secret1"), MainActivity.class);
    }

    @Test
    public void anEmailAccountRegistersAndLogsInByCode() {
        String email = "u" + System.nanoTime() + "@mail.example";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.etPhone.setText(email);
        register.btnCaptcha.performClick();
        // Waits for the backend to hold a code for the email rather than for the countdown.
        TestSupport.idleUntil("code", () -> TestMyApp.backend.lastCode(email) != null);
        register.etCaptcha.setText(TestMyApp.backend.lastCode(email));
        register.etCode.setText("secret1");
        register.btnConfirm.performClick();
        awaitStart(register, MainActivity.class);
        String userId = PreferenceHelper.getUserId();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, login.etMobile.getText().toString());
        login.forgetBtn.performClick();
        TestSupport.idleUntil("countdown", () -> !login.forgetBtn.isEnabled());
        login.etCode.setText(TestMyApp.backend.lastCode(email));
        login.btnConfirm.performClick();
        awaitStart(login, MainActivity.class);
        // The same user id shows that code login reached the account created by registration.
        assertEquals(userId, PreferenceHelper.getUserId());
    }

    @Test
    public void agreementAndHelpPagesShowTheirUrlAndTitle() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_user_contract).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, awaitStart(login, WebActivity.class)).setup().get();
        assertEquals(login.getString(R.string.act_register_warning_user_contract), web.getTitle().toString());
        assertEquals("http://www.app.example/privacy/index.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The main screen needs a logged-in user, unlike the login screen above.
        TestSupport.loginApp(TestSupport.newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_menu_guide).performClick();
        Intent help = awaitStart(main, WebActivity.class);
        assertEquals("http://www.app.example/help.html", help.getStringExtra("url"));
        assertEquals(main.getString(R.string.frag_user_guide_title), help.getStringExtra("title"));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A single press only shows the toast and keeps the screen open.
        back(login);
        assertEquals(login.getString(R.string.toast_back_message), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Advancing 2.1 s moves past the two-second window of the first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(login);                                   // the first press has timed out
        // Once the window has passed, the press counts as a first press again, so a second toast
        // appears.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());
        // Letting the window expire keeps this press from pairing with the first back press on the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        TestSupport.loginApp(TestSupport.newPhone());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** The login screen with the account typed in. */
    static LoginActivity loginScreen(String account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etMobile.setText(account);
        return login;
    }

    /** Password mode, account and password typed, confirm pressed. */
    static LoginActivity passwordLogin(String account, String password) {
        LoginActivity login = loginScreen(account);
        login.btnSwitch.performClick();
        idle();
        login.etCode.setText(password);
        login.btnConfirm.performClick();
        return login;
    }

    /** Waits until the screen starts that activity, and returns its intent. */
    static Intent awaitStart(Activity from, Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand the found intent back to this method.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(screen.getSimpleName(), () -> {
            // Each poll removes one started intent; intents for other screens are dropped, and
            // polling continues until the wanted one appears or idleUntil gives up.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(screen.getName());
        });
        return started[0];
    }

    private static void back(Activity activity) {
        // Calls onKeyDown directly with a hand-built ACTION_DOWN event, without a key-up, which is
        // enough for the screen's back handling.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
