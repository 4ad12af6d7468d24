/*
 * Tests the drawer menu on the main screen. openDrawer taps the menu button and takes the fragment
 * from the drawer container. One test fills the header from a stored profile and follows each menu
 * row to the screen it starts. Another clears the stored profile so the header is fetched from the
 * server and then stored. A third uses an expired token, so only a toast appears and the profile
 * and QR code screens stay shut.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestMyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyCreateActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyJoinActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyTrackActivity;
import com.zalrozo.wanney.we_here.activity.slide.PQRCodeActivity;
import com.zalrozo.wanney.we_here.activity.slide.ProfileActivity;
import com.zalrozo.wanney.we_here.activity.slide.SettingActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuFragmentTest {

    @Before
    public void setUp() {
        // The app-wide activity list is cleared so activities from earlier tests do not carry
        // over.
        MyApp.getActivities().clear();
    }

    private static SlideMenuFragment openDrawer(MainActivity main) {
        main.findViewById(R.id.main_bar_menu_slide).performClick();
        // The drawer's fragment is looked up only after the button is tapped.
        return (SlideMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_drawer_menu);
    }

    @Test
    public void headerShowsTheStoredProfileAndEachEntryOpensItsScreen() {
        TestSupport.loginApp(TestSupport.newPhone());
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(MyApp.getInstance());
        profile.setName("Ada Lovelace");
        profile.setHeadPic("/upload/headPic/ada.jpg");
        UserProfileApi.save(MyApp.getInstance(), profile);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlideMenuFragment menu = openDrawer(main);
        assertEquals("Ada Lovelace", menu.tvName.getText().toString());
        // The expected picture address drops the head picture's leading slash after the backend
        // base URL, so the stored path is joined without a doubled slash.
        assertTrue(menu.imgHeader.getController().toString().contains(TestMyApp.backend.baseUrl() + "upload/headPic/ada.jpg"));

        menu.headerInfo.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // rows and screens are parallel arrays: the row at index k must start the screen at index
        // k.
        int[] rows = {R.id.drawer_menu_qr_code, R.id.drawer_menu_today_track, R.id.drawer_menu_my_create,
                R.id.drawer_menu_my_join, R.id.drawer_menu_my_settings};
        Class<?>[] screens = {PQRCodeActivity.class, MyTrackActivity.class, MyCreateActivity.class,
                MyJoinActivity.class, SettingActivity.class};
        for (int k = 0; k < rows.length; k++) {
            menu.getView().findViewById(rows[k]).performClick();
            // getNextStartedActivity takes each start off the queue, so every row is matched
            // against its own screen.
            assertEquals(screens[k].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutStoredProfileTheHeaderIsLoadedFromTheServer() {
        String userId = TestSupport.loginApp(TestSupport.newPhone());
        Map<String, Object> name = new HashMap<>();
        name.put("token", PreferenceHelper.getToken());
        name.put("name", "Grace Hopper");
        // The name is set only on the server, and the stored profile is then cleared, so the
        // header can only get it by asking.
        TestSupport.call("POST", "api/users/" + userId, name);
        UserProfileApi.save(MyApp.getInstance(), null);

        final SlideMenuFragment menu = openDrawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestSupport.idleUntil("name from api/users/" + userId, () -> menu.tvName.getText().toString().equals("Grace Hopper"));
        // The fetched profile is stored again, with this user's id.
        assertEquals(userId, UserProfileApi.read(MyApp.getInstance()).getUserId());
    }

    @Test
    public void anExpiredLoginOnlyToastsAndKeepsProfileAndQrCodeClosed() {
        TestSupport.loginApp(TestSupport.newPhone());
        UserProfileApi.save(MyApp.getInstance(), null);
        PreferenceHelper.saveToken("expired-token");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SlideMenuFragment menu = openDrawer(main);
        String invalid = main.getString(R.string.network_login_invalid);
        TestSupport.idleUntil("login-invalid toast", () -> invalid.equals(ShadowToast.getTextOfLatestToast()));

        // Starts queued before the taps are discarded, so only the taps could start a screen.
        shadowOf(main).clearNextStartedActivities();
        menu.headerInfo.performClick();
        menu.tvQRCode.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
