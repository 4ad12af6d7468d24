/*
 * A single Robolectric test checks that the running application is MyApp, that a LoginActivity
 * built through setup is recorded in MyApp's activity list, and that its bound views exist and
 * show the expected string resources.
 */
package com.zalrozo.wanney.we_here.activity.login;

import android.widget.TextView;

import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheLoginScreenWithItsTexts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(MyApp.getActivities().contains(activity));
        assertNotNull(activity.etMobile);
        assertNotNull(activity.etCode);
        assertNotNull(activity.btnSwitch);
        assertEquals(activity.getString(R.string.act_login_btn_get_captcha), activity.forgetBtn.getText().toString());
        assertEquals(activity.getString(R.string.act_login_btn_switch_pwd_login), activity.btnSwitch.getText().toString());
        // The confirm button's text is only checked to be non-empty, not compared with a resource.
        assertTrue(((TextView) activity.findViewById(R.id.login_confirm)).getText().length() > 0);
    }
}
