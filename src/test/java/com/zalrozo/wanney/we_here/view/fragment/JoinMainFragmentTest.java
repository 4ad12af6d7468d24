/*
 * Tests the first tab of the main screen, JoinMainFragment, which lists roll calls found by
 * Bluetooth scans as pages and signs the user in at one. setUp clears the shared activity list and
 * the OTPCentralWithNet singleton, grants the needed permissions and turns Bluetooth on, then logs
 * in. Each test opens MainActivity, lets other phones start roll calls on the backend and delivers
 * their advertised records as scans. It then checks the pager pages, the sign button and what the
 * server recorded.
 */
package com.zalrozo.wanney.we_here.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrozo.wanney.library.modules.bluetooth.OtpBeaconChecked;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.activity.slide.PChangeNameActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinMainFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private JoinMainFragment join;

    @Before
    public void setUp() {
        MyApp.getActivities().clear();
        // The scanner singleton is cleared so that no places from an earlier test carry over.
        OTPCentralWithNet.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.loginApp(TestSupport.newPhone());
    }

    @After
    public void tearDown() {
        // controller is only set by openMain, so every test must open the main screen for this
        // teardown to run.
        controller.pause().stop().destroy();
        OTPCentralWithNet.instance = null;
    }

    /** Opens the main screen and returns its first tab. */
    private MainActivity openMain() {
        // The tab is found among the activity's fragments instead of being created here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof JoinMainFragment) {
                join = (JoinMainFragment) f;
            }
        }
        return controller.get();
    }

    /**
     * Child i of the pager, which exists only once the pager has laid that page out.
     */
    private View page(int i) {
        return join.mXSlidingPlayView.getViewPager().getChildAt(i);
    }

    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyRollCallsShowOnePagePerPlace() {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, join.tvWarning.getVisibility());
        assertFalse(join.btnSign.isEnabled());

        JsonObject physics = TestSupport.startRollCall(TestSupport.newPhone(), "Ms Li", "Physics");
        JsonObject history = TestSupport.startRollCall(TestSupport.newPhone(), "Mr Wang", "History");
        // The second number given with each scan is its signal strength.
        TestSupport.deliverScan(TestSupport.advertisedRecord(main, physics), -60);
        TestSupport.deliverScan(TestSupport.advertisedRecord(main, history), -65);
        // Both counts are awaited: the adapter knows of two places before the pager has built both
        // page views.
        TestSupport.idleUntil("two places", () -> join.mXSlidingPlayView.getViewPager().getAdapter().getCount() == 2
                && join.mXSlidingPlayView.getViewPager().getChildCount() == 2);

        assertEquals(View.INVISIBLE, join.tvWarning.getVisibility());
        assertTrue(join.btnSign.isEnabled());
        View first = page(0);
        assertEquals("Ms Li", text(first, R.id.course_info_tv_teacher_name));
        assertEquals("Physics", text(first, R.id.course_info_tv_course_name));
        // The added-info and place fields show the values of the roll call started here.
        assertEquals("Room 101", text(first, R.id.course_info_tv_added));
        assertEquals("Lab", text(first, R.id.course_info_tv_place));
        // The seal stays hidden because this user has not signed in yet.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.course_info_img_mark).getVisibility());
        assertEquals("History", text(page(1), R.id.course_info_tv_course_name));
    }

    @Test
    public void aTabWithoutItsViewIsNotRedrawn() {
        MainActivity main = openMain();
        OTPCentralWithNet central = OTPCentralWithNet.getInstance(main);
        // The tab's view goes (as a pager does with a far page) while the scanner runs on.
        main.getSupportFragmentManager().beginTransaction().detach(join).commitNow();
        OtpBeaconChecked gone = new OtpBeaconChecked(); // a place whose beacon is no longer heard
        gone.setActivityId("00112233445566ff");
        central.mEnablePlaces.add(gone);
        // The place is dropped by the scanner while the tab has no view.
        TestSupport.idleUntil("the place to go", central.mEnablePlaces::isEmpty);

        main.getSupportFragmentManager().beginTransaction().attach(join).commitNow();
        // After reattaching, the button reflects that no place is left.
        assertFalse(join.btnSign.isEnabled());
    }

    @Test
    public void signingInAtAPlaceShowsTheSealAfterTheNameIsSet() {
        MainActivity main = openMain();
        JsonObject rollCall = TestSupport.startRollCall(TestSupport.newPhone(), "Ms Li", "Physics");
        TestSupport.deliverScan(TestSupport.advertisedRecord(main, rollCall), -60);
        TestSupport.idleUntil("the place", () -> join.mXSlidingPlayView.getViewPager().getChildCount() == 1);

        // No name yet: the sign button asks for one and opens the name screen.
        join.btnSign.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_name_content), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's pending work, including starting the name screen, is
        // done before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Intent named = shadowOf(main).getNextStartedActivity();
        assertEquals(PChangeNameActivity.class.getName(), named.getComponent().getClassName());
        // The name screen is opened with index 10 in its extras.
        assertEquals(10, named.getIntExtra("index", 0));

        // With a name the sign-in reaches the server and the page gets the seal.
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(main);
        profile.setName("Ann");
        UserProfileApi.save(main, profile);
        join.btnSign.performClick();
        TestSupport.idleUntil("the seal", () -> page(0).findViewById(R.id.course_info_img_mark).getVisibility() == View.VISIBLE);

        Map<String, Object> query = new HashMap<>();
        // The lookup uses the token of another, newly logged-in phone, not this user's.
        query.put("token", TestSupport.loginOnServer(TestSupport.newPhone()).get("token").getAsString());
        query.put("dPwd", rollCall.get("dPwd").getAsString());
        query.put("minUtc", rollCall.get("minUtc").getAsLong());
        JsonArray signed = TestSupport.call("GET", "api/inActivities/aId/" + rollCall.get("bActivityId").getAsString(), query)
                .getAsJsonArray("data");
        // Exactly one sign-in, and it is this user's, so the tap reached the server once.
        assertEquals(1, signed.size());
        assertEquals(PreferenceHelper.getUserId(), signed.get(0).getAsJsonObject().get("userId").getAsString());

        // Signed already: another tap only says so.
        join.btnSign.performClick();
        assertEquals(main.getString(R.string.network_sign_place_again), ShadowToast.getTextOfLatestToast());
    }
}
