/*
 * Drives the settings screens against the test backend after setUp registers a fresh phone with a
 * password and logs the app in. The mobile and email changes go through account security, a
 * password check screen, and a form that asks the backend for a code, which the test reads back
 * through lastCode. Each change is checked in the app's storage and by a direct password login on
 * the server, whose answer code the tests compare. A password change is checked against the local
 * length and repeat rules, and logging off must clear the token and stored profile and end the
 * session on the server.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.app.Activity;
import android.content.Intent;

import com.zalrozo.wanney.library.util.camera_utils.MD5;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The registered phone, used for the masked display and for password logins.
     */
    private String account;
    /**
     * The screen every test starts from; open() clicks its rows.
     */
    private SettingActivity settings;

    /** Registers an account with the password "secret1" and logs the app in with it. */
    @Before
    public void setUp() {
        MyApp.getActivities().clear();
        account = TestSupport.newPhone();
        TestSupport.registerOnServer(account, "secret1");
        TestSupport.loginApp(account);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String hash(String password) {
        // Passwords go to the server as the MD5 of a fixed prefix followed by the password.
        return MD5.md5("md5seamoon" + password);
    }

    /** The server's answer code to a password login. */
    private static int login(String account, String password) {
        Map<String, Object> p = new HashMap<>();
        p.put("loginAcct", account);
        p.put("pwd", hash(password));
        p.put("action", "login");
        // Only the answer code is returned: 200 for an accepted login, and 2 once the old password
        // no longer works, as the password test shows.
        return TestSupport.call("GET", "api/users/1", p).get("code").getAsInt();
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        return next(from, screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Removes and returns the intent the last click recorded, checks its target class, and
        // builds that screen with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idleUntilFinished(final Activity screen) {
        // Finishing is the sign that a screen's request succeeded; the screen's class name labels
        // the wait.
        TestSupport.idleUntil(screen.getClass().getSimpleName() + " done", screen::isFinishing);
    }

    /** Opens account security, then the row's password check, and passes it. */
    private <T extends Activity> T afterPasswordCheck(int row, Class<T> screen) {
        SAcountActivity security = open(settings, R.id.settings_account_security, SAcountActivity.class);
        SVerifyCodeActivity verify = open(security, row, SVerifyCodeActivity.class);
        // The check screen takes the account password in its code field; on success it finishes
        // and starts the screen for the chosen row.
        verify.etCode.setText("secret1");
        verify.btnConfirm.performClick();
        idleUntilFinished(verify);
        return next(verify, screen);
    }

    @Test
    public void mobileIsChangedAfterThePasswordCheckWithACode() {
        SAcountActivity security = open(settings, R.id.settings_account_security, SAcountActivity.class);
        // The phone is shown masked: the first three characters, six asterisks, then everything
        // from index 9, so an 11-digit number keeps its last two.
        assertEquals(account.substring(0, 3) + "******" + account.substring(9), security.tvPhone.getText().toString());
        // A wrong password shows the server's message and goes no further.
        SVerifyCodeActivity verify = open(security, R.id.account_change_mobile, SVerifyCodeActivity.class);
        verify.etCode.setText("wrong1");
        verify.btnConfirm.performClick();
        TestSupport.idleUntil("wrong password toast", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertNull(shadowOf(verify).getNextStartedActivity());

        SChangeMobileActivity mobile = afterPasswordCheck(R.id.account_change_mobile, SChangeMobileActivity.class);
        final String newPhone = TestSupport.newPhone();
        mobile.etMobile.setText(newPhone);
        mobile.btnCaptcha.performClick();
        // After sending, the code button is disabled; the test waits until the backend has a code
        // for the number and the button is off.
        TestSupport.idleUntil("code sent", () -> TestMyApp.backend.lastCode(newPhone) != null && !mobile.btnCaptcha.isEnabled());
        mobile.etCaptcha.setText(TestMyApp.backend.lastCode(newPhone));
        mobile.btnConfirm.performClick();
        idleUntilFinished(mobile);
        assertEquals(newPhone, UserProfileApi.read(MyApp.getInstance()).getPhone());
        // The new phone now logs in with the unchanged password.
        assertEquals(200, login(newPhone, "secret1"));
    }

    @Test
    public void emailIsChangedAfterThePasswordCheckWithACode() {
        final PChangeMailActivity mail = afterPasswordCheck(R.id.account_change_mail, PChangeMailActivity.class);
        final String email = TestSupport.newPhone() + "@example.com";
        mail.etMail.setText("ada.example.com");
        mail.btnCaptcha.performClick();
        // The address is checked locally, so the error toast appears at once and no code is
        // requested.
        assertEquals(mail.getString(R.string.toast_email_format_error), ShadowToast.getTextOfLatestToast());

        mail.etMail.setText(email);
        mail.btnCaptcha.performClick();
        TestSupport.idleUntil("code sent", () -> TestMyApp.backend.lastCode(email) != null && !mail.btnCaptcha.isEnabled());
        mail.etCaptcha.setText(TestMyApp.backend.lastCode(email));
        mail.btnConfirm.performClick();
        idleUntilFinished(mail);
        assertEquals(email, PreferenceHelper.getEmailNumber(MyApp.getInstance()));
        // The saved email is accepted by the server as a login account.
        assertEquals(200, login(email, "secret1"));
    }

    @Test
    public void passwordIsChangedOnlyWhenLongEnoughAndRepeated() {
        SAcountActivity security = open(settings, R.id.settings_account_security, SAcountActivity.class);
        SChangeCodeActivity change = open(security, R.id.account_change_code, SChangeCodeActivity.class);
        change.etOldCode.setText("secret1");
        change.etCode.setText("short");
        change.etRepeatCode.setText("short");
        change.btnConfirm.performClick();
        // A five-character new password is rejected before any request; the seven-character ones
        // below pass this check.
        assertEquals(change.getString(R.string.toast_code_more_than_five), ShadowToast.getTextOfLatestToast());
        change.etCode.setText("secret2");
        change.etRepeatCode.setText("secret3");
        change.btnConfirm.performClick();
        // Two different new passwords are rejected, and the screen stays open.
        assertEquals(change.getString(R.string.toast_confirm_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        change.etRepeatCode.setText("secret2");
        change.btnConfirm.performClick();
        idleUntilFinished(change);
        assertEquals(change.getString(R.string.network_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", PreferenceHelper.getPassword());
        assertEquals(200, login(account, "secret2"));
        // The old password is now refused with code 2.
        assertEquals(2, login(account, "secret1"));
    }

    @Test
    public void aboutShowsTheVersionAndLogOffReturnsToTheLoginScreen() {
        SAboutActivity about = open(settings, R.id.settings_about_us, SAboutActivity.class);
        assertEquals("We Here v1.0.0", about.aboutName.getText().toString());

        // Token and user id are saved before logging off, which clears them.
        String token = PreferenceHelper.getToken();
        String userId = PreferenceHelper.getUserId();
        settings.findViewById(R.id.settings_btn_logoff).performClick();
        TestSupport.idleUntil("login screen", () -> {
            // Each poll removes one recorded intent, so the wait continues until the login
            // screen's intent comes up.
            Intent next = shadowOf(settings).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertEquals("", PreferenceHelper.getToken());
        assertNull(UserProfileApi.read(MyApp.getInstance()));
        // Logging off keeps the login account while emptying the token and removing the stored
        // profile.
        assertEquals(account, PreferenceHelper.getLoginAcct());
        Map<String, Object> p = new HashMap<>();
        p.put("token", token);
        // The server answers the old token with code 5, so the session really ended there.
        assertEquals(5, TestSupport.call("GET", "api/users/" + userId, p).get("code").getAsInt());
    }
}
