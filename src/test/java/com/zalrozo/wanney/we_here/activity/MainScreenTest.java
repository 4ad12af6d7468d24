/*
 * Robolectric tests of the main screen: its two tabs and the "+" menu, the side drawer, Bluetooth
 * LE scanning across pause and resume, and the path from a location fix to the stored location and
 * the sign-in request parameters. setUp resets shared static state (the activity list, the
 * OTPCentralWithNet singleton and the last roll call). It then grants location, phone-state and
 * Bluetooth permissions and logs a new phone number in, so each test builds MainActivity as a
 * logged-in user. Every test must assign controller, because tearDown pauses, stops and destroys
 * it before clearing the singleton and the last roll call again.
 */
package com.zalrozo.wanney.we_here.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.ContextWrapper;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.PopupWindow;

import com.zalrozo.wanney.library.modules.location.LocationEntity;
import com.zalrozo.wanney.library.modules.location.LocationServe;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.main.AddStuActivity;
import com.zalrozo.wanney.we_here.activity.slide.MyTrackActivity;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;
import com.zalrozo.wanney.we_here.util.zxing_extends.activity.CaptureActivity;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the requestCode of each ZEventEntity posted on the default EventBus while this
     * instance is registered; only the location test registers it.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Set by each test; tearDown calls methods on it, so a test that never builds the activity
     * would fail there.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // MyApp's activity list and the OTPCentralWithNet singleton are static, so screens and
        // dialogs from earlier tests would otherwise still be reachable here.
        MyApp.getActivities().clear();
        OTPCentralWithNet.instance = null;
        RealTimeData.getInstance(app).lastCourse = null;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH);
        // The adapter is enabled so the main screen can start its LE scan, which
        // bluetoothScanFollowsTheScreen inspects through the scanner's shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.loginApp(TestSupport.newPhone());
    }

    @After
    public void tearDown() {
        // Unregistering keeps this test instance from collecting events posted by later tests on
        // the shared default bus.
        EventBus.getDefault().unregister(this);
        RealTimeData.getInstance(app).lastCourse = null;
        // Running the whole lifecycle down to destroy lets MainActivity release its scan and
        // location work before the next setUp.
        controller.pause().stop().destroy();
        OTPCentralWithNet.instance = null;
    }

    @Subscribe
    public void onEvent(ZEventEntity event) {
        events.add(event.requestCode);
    }

    @Test
    public void tabsDrawerAndAddMenu() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(main.getString(R.string.main_title_attend), main.mTabLayout.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.main_title_take_attendance), main.mTabLayout.getTabAt(1).getText().toString());
        assertEquals(0, main.mViewPager.getCurrentItem());
        // The "+" button is INVISIBLE rather than GONE on the attend tab, and selecting the second
        // tab makes it VISIBLE.
        assertEquals(View.INVISIBLE, main.tvAdd.getVisibility());

        main.mTabLayout.getTabAt(1).select();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.tvAdd.getVisibility());

        // No roll call taken yet: "+" only says so.
        main.tvAdd.performClick();
        assertEquals(main.getString(R.string.network_no_sign_record), ShadowToast.getTextOfLatestToast());
        // No popup was created, so the message toast is the only reaction.
        assertNull(shadowOf(app).getLatestPopupWindow());

        // After a roll call (CallingNameActivity keeps it here) "+" opens the menu.
        RealTimeData.getInstance(app).lastCourse = new RealTimeData.LastCourseInfo();
        shadowOf(Looper.getMainLooper()).idle();
        main.tvAdd.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_add_person).performClick();
        // getNextStartedActivity removes the intent it returns, so the following check sees the
        // scan screen's start and not this one.
        assertEquals(AddStuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.getContentView().findViewById(R.id.menu_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.mTabLayout.getTabAt(0).select();
        assertEquals(View.INVISIBLE, main.tvAdd.getVisibility());

        // The drawer holds the menu; an entry opens its screen. (Its animation never ends here.)
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // Passing false for animate opens the drawer at once, so isDrawerOpen is already true
        // without running the animation.
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.drawer_menu_today_track).performClick();
        assertEquals(MyTrackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothScanFollowsTheScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Paused without being stopped (a permission dialog), then back: scanning again.
        controller.pause();
        // An empty callback list after pause shows the scan was stopped, and a non-empty one after
        // resume shows it was restarted.
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
        controller.resume();
        assertFalse(shadowOf(scanner).getScanCallbacks().isEmpty());

        // A new main screen: the scanner's dialogs open on it, not on the closed one.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The singleton was cleared in setUp, so getInstance with the new activity decides which
        // context the dialog gets; the dialog's ContextWrapper must wrap this new activity.
        OTPCentralWithNet.getInstance(controller.get()).networkCodeVersionInvalid("100001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing before the check keeps the dialog from staying open on a screen that tearDown
        // destroys.
        dialog.dismiss();
        assertEquals(controller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void locationFixIsSavedAnnouncedAndSentWithSignIns() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registration makes onEvent record every requestCode posted during this test.
        EventBus.getDefault().register(this);
        // Built before the permission is granted and refreshed after it: it reports to its caller.
        // (Under Robolectric AMap answers this late one with its no-permission error.)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Boolean> late = new ArrayList<>();
        // late::add stores each Boolean that LocationServe passes to its callback, so a non-empty
        // list shows the callback ran at least once.
        LocationServe lateServe = new LocationServe(Robolectric.setupActivity(Activity.class), late::add);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        lateServe.refreshLocation(main);

        // A GPS fix with 5 m accuracy, stamped with the current wall time and elapsed-realtime
        // clock so it is not older than the moment it is delivered.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.543096);
        fix.setLongitude(113.945678);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        // The AMap SDK works on loopers of its own.
        long end = System.currentTimeMillis() + 10000;
        while (!(events.contains(10003) && !late.isEmpty()) && System.currentTimeMillis() < end) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quit) {
                    // An AMap thread may quit between getAllLoopers() and its idle(); skip it.
                }
            }
            // The short sleep lets the SDK's own threads run between passes over the loopers.
            SystemClock.sleep(20);
        }
        assertTrue(events.contains(10003));
        assertFalse(late.isEmpty());
        lateServe.onDestroy();

        // Saved in AMap's coordinates, a few hundred metres from the GPS ones in China.
        LocationEntity saved = LocationEntity.getLocationEntity(main);
        // A tolerance of 0.01 degrees (about a kilometre) absorbs the shift between GPS and stored
        // coordinates while still checking the stored place.
        assertEquals(22.543, saved.getLatitude(), 0.01);
        assertEquals(113.945, saved.getLongitude(), 0.01);

        // The sign-in request is built from the stored LocationEntity, and only its parameter map
        // is checked, not sent.
        Map<String, Object> sent = OperaterApi.signByBluetoothInActivity(main, "0123456789abcdef", 1, "123456").getParameters();
        // lgt and lat are the first six characters of the stored value's decimal string: a
        // longitude of 113.94... gives "113.94" and a latitude of 22.54... gives "22.543".
        assertEquals(("" + saved.getLongitude()).substring(0, 6), sent.get("lgt"));
        assertEquals(("" + saved.getLatitude()).substring(0, 6), sent.get("lat"));
        // addr joins the stored city and location name with a middle dot.
        assertEquals(saved.getCity() + "·" + saved.getLocationName(), sent.get("addr"));
    }
}
