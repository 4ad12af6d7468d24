/*
 * Tests WeChat login: a WeChat answer is built and delivered to WXEntryActivity, after which the
 * login screen either starts BundleActivity to bind a phone or, for an account already bound, the
 * main screen. freshEventBus replaces EventBus's default instance before each test. The first test
 * sends the same wxCode twice, so the second answer finds the bound account; the second test
 * covers a wrong binding code and skipping the binding.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.zalrozo.wanney.we_here.activity.login.LoginJobsTest.awaitStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * EventBus.getDefault() outlives a test, and so do login screens of earlier tests registered
     * on it: a fresh default bus keeps them from answering this test's WeChat event.
     */
    @Before
    public void freshEventBus() throws Exception {
        // Sets the private static field to null by reflection, so the next getDefault() builds a
        // new bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void weChatUserIsBoundToAPhoneOnceThenLogsStraightIn() {
        // A nanoTime-based code keeps each run's WeChat user apart from earlier runs.
        String wxCode = "code" + System.nanoTime();
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = first.get();
        login.wechatImage.performClick();       // no WeChat app here: the request goes nowhere
        Intent toBind = awaitStart(weChatAnswers(login, wxCode), BundleActivity.class);
        // The binding screen gets type 1 and the user's id as extras.
        assertEquals(1, toBind.getIntExtra("type", 0));
        assertTrue(toBind.getStringExtra("openId").startsWith("u"));   // the unionid

        BundleActivity bind = Robolectric.buildActivity(BundleActivity.class, toBind).setup().get();
        String phone = TestSupport.newPhone();
        bind.etAccount.setText(phone);
        bind.btnCaptcha.performClick();
        TestSupport.idleUntil("countdown", () -> !bind.btnCaptcha.isEnabled());
        bind.etCaptcha.setText(TestMyApp.backend.lastCode(phone));
        bind.btnConfirm.performClick();
        awaitStart(bind, MainActivity.class);
        assertEquals(phone, PreferenceHelper.getLoginAcct());
        String userId = PreferenceHelper.getUserId();
        assertFalse(userId.isEmpty());

        first.destroy();                        // main screen opened with CLEAR_TASK
        // Clearing the user id first means the later equality can only hold if the WeChat login
        // stores it again.
        PreferenceHelper.saveUserId("");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same code leads to the same user, now bound, so the login screen goes straight to
        // the main screen.
        awaitStart(weChatAnswers(again, wxCode), MainActivity.class);
        assertEquals(userId, PreferenceHelper.getUserId());
    }

    @Test
    public void bindingRejectsAWrongCodeAndSkippingMakesANewUser() {
        // The intent is built by hand with the extras the login screen would send.
        Intent extras = new Intent().putExtra("openId", "u" + System.nanoTime()).putExtra("type", 1);
        BundleActivity bind = Robolectric.buildActivity(BundleActivity.class, extras).setup().get();
        assertFalse(bind.btnConfirm.isEnabled());
        bind.etAccount.setText(TestSupport.newPhone());
        // No code was requested for this number, so the server rejects whatever is typed.
        bind.etCaptcha.setText("123456");       // no code was asked for
        bind.btnConfirm.performClick();
        TestSupport.idleUntil("server message", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PreferenceHelper.getUserId());

        bind.findViewById(R.id.bundle_btn_skip).performClick();
        awaitStart(bind, MainActivity.class);
        assertTrue(bind.isFinishing());
        // Skipping creates a user and a 32-character token without binding a phone.
        assertNotEquals("", PreferenceHelper.getUserId());
        assertEquals(32, PreferenceHelper.getToken().length());
    }

    /**
     * Does the WeChat app's part: its SendAuth answer to WXEntryActivity, which fetches the user
     * from WeChat's OAuth (the stand-in) and hands it to the login screen.
     */
    private static LoginActivity weChatAnswers(LoginActivity login, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful authorisation, carrying the code the backend looks up.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + Utils.APP_ID;
        // The wrapper reports the WeChat package as the sender while starting the activity through
        // the application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The SDK's start request lands in the application's started-activity queue, and it must
        // target WXEntryActivity.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity's setup makes it handle the answer and pass the user on to the
        // login screen.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Returns the same login screen so a caller can pass it straight to awaitStart.
        return login;
    }
}
