/*
 * Tests StaticLoginDialog's session rules across screens. An expired or missing login shows a
 * login dialog whose confirm button renews the session with the stored password and whose other
 * button opens the login screen. A too-old app version instead shows a download dialog and keeps
 * the login dialog from appearing. The dialogs and their timing are static, so each test resets
 * them before and after, and the backend's minimum version is restored to 1.0.0 afterwards.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.WebActivity;
import com.zalrozo.wanney.we_here.activity.login.LoginActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyTrackActivity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import org.junit.After;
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
public class SessionRulesTest {

    /** The dialogs are static and shown at most once in three seconds: each test starts afresh. */
    @Before
    public void noDialogYet() {
        StaticLoginDialog.alertDialog = null;
        StaticLoginDialog.versionDialog = null;
        StaticLoginDialog.nameDialog = null;
        StaticLoginDialog.lastAlertShowTime = 0;
        MyApp.getActivities().clear();
    }

    @After
    public void currentVersionAndNoDialog() {
        TestMyApp.backend.setMinVersion("1.0.0");
        noDialogYet();
    }

    @Test
    public void expiredLoginIsRenewedWithTheStoredPasswordHashOrPassword() {
        String phone = TestSupport.newPhone();
        // A code login stores the server's password hash, so that hash is the stored password
        // renewed with here.
        String hash = TestSupport.loginOnServer(phone).get("pwd").getAsString();
        expireLoginAndRenew(phone, hash);                  // as a code login stores it

        String other = TestSupport.newPhone();
        TestSupport.registerOnServer(other, "plain1");
        expireLoginAndRenew(other, "plain1");              // as a password login stores it
    }

    @Test
    public void renewalWithAWrongPasswordShowsWhyAndOpensTheLoginScreen() {
        String phone = TestSupport.newPhone();
        TestSupport.loginApp(phone);
        PreferenceHelper.savePassword("not-it");
        // An empty token is never sent, so the dialog opens at once instead of after a server
        // reply.
        PreferenceHelper.saveToken("");                    // no token: nothing is sent, the dialog opens
        MyTrackActivity screen = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        AlertDialog dialog = loginDialog();
        // Showing the dialog replaces the token with "0000".
        assertEquals("0000", PreferenceHelper.getToken());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpens(screen, LoginActivity.class);
        // The server's own reason is shown as a toast along with the login screen.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFromTheDialogOpensTheLoginScreen() {
        PreferenceHelper.saveToken("");
        MyTrackActivity screen = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        loginDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertOpens(screen, LoginActivity.class);
        // The dialog is closed, not only answered.
        assertFalse(StaticLoginDialog.alertDialog.isShowing());
    }

    @Test
    public void tooOldVersionShowsTheDownloadPageAndNoLoginDialog() {
        TestSupport.loginApp(TestSupport.newPhone());
        TestMyApp.backend.setMinVersion("9.0.0");          // the server now wants a newer app
        MyTrackActivity screen = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        TestSupport.idleUntil("version dialog", () -> StaticLoginDialog.versionDialog != null);
        // With the version dialog up, a missing token on a new screen must not add a login dialog.
        PreferenceHelper.saveToken("");                    // a login problem now waits
        Robolectric.buildActivity(MyTrackActivity.class).setup();
        assertNull(StaticLoginDialog.alertDialog);

        StaticLoginDialog.versionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent page = assertOpens(screen, WebActivity.class);
        // The download page opens in WebActivity with its address and title passed as extras.
        assertEquals("http://app-download.example/appdl.html", page.getStringExtra("url"));
        assertEquals(screen.getString(R.string.act_download_title), page.getStringExtra("title"));
    }

    /** Logs the app in, ends the session on the server, and renews it from the dialog. */
    private static void expireLoginAndRenew(String phone, String storedPassword) {
        TestSupport.loginApp(phone);
        PreferenceHelper.savePassword(storedPassword);
        Map<String, Object> logOff = new HashMap<>();
        logOff.put("token", PreferenceHelper.getToken());
        // Ending the session on the server leaves the app holding a token the server no longer
        // knows.
        TestSupport.call("POST", "api/loginStatus", logOff);   // e.g. logged off elsewhere

        // Resets the three-second limit so a dialog shown earlier in the same test does not
        // suppress this one.
        StaticLoginDialog.lastAlertShowTime = 0;
        MyTrackActivity screen = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        AlertDialog dialog = loginDialog();
        assertEquals(screen.getString(R.string.dialog_logoff_content),
                shadowOf(dialog).getMessage().toString());
        assertEquals("0000", PreferenceHelper.getToken());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Renewal is done once a new 32-character token is stored.
        TestSupport.idleUntil("new token", () -> PreferenceHelper.getToken().length() == 32);

        Map<String, Object> profile = new HashMap<>();
        profile.put("token", PreferenceHelper.getToken());
        JsonObject answer = TestSupport.call("GET", "api/users/" + PreferenceHelper.getUserId(), profile);
        // The server accepts the renewed token, showing the renewal really logged in.
        assertEquals(200, answer.get("code").getAsInt());
        assertFalse(StaticLoginDialog.alertDialog.isShowing());
    }

    /**
     * Waits until the static login dialog exists and is showing, then returns it.
     */
    private static AlertDialog loginDialog() {
        TestSupport.idleUntil("login dialog", () -> StaticLoginDialog.alertDialog != null && StaticLoginDialog.alertDialog.isShowing());
        return StaticLoginDialog.alertDialog;
    }

    private static Intent assertOpens(android.app.Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand the matching intent back.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(screen.getSimpleName(), () -> {
            // Each call takes one start off the queue, so starts of other screens are skipped and
            // dropped until one for the wanted class comes.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(screen.getName());
        });
        return started[0];
    }
}
