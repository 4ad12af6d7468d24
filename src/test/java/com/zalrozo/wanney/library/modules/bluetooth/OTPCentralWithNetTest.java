package com.zalrozo.wanney.library.modules.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * OTPCentralWithNet's beacon states. In OTPCentral's package, to read its protected beacon list.
 */
@RunWith(RobolectricTestRunner.class)
public class OTPCentralWithNetTest {

    private Activity activity;
    private OTPCentralWithNet central;
    private int redraws;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.loginApp(TestSupport.newPhone());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        central = new OTPCentralWithNet(activity);
        central.setBeaconListContract(() -> redraws++);
        central.onRestart();
    }

    @After
    public void tearDown() {
        central.onDestory();
    }

    @Test
    public void onlyNearSignedAdvertsOfTheAppBecomeBeacons() {
        JsonObject rollCall = TestSupport.startRollCall(TestSupport.newPhone(), "Ms Li", "Physics");
        byte[] advert = TestSupport.advertisedRecord(activity, rollCall);
        byte[] forged = advert.clone();
        forged[7] ^= 1; // first digit of the activity id
        byte[] foreign = advert.clone();
        foreign[6] = 0x0c; // tag "0a0c" instead of "0abb"
        TestSupport.deliverScan(forged, -60);
        TestSupport.deliverScan(foreign, -60);
        TestSupport.deliverScan(advert, -100); // about 112 m away
        assertTrue(central.deviceArray.isEmpty());

        TestSupport.deliverScan(advert, -99); // 100 m: still in range
        TestSupport.deliverScan(advert, -60);
        assertEquals(1, central.deviceArray.size());
        OtpBeaconEntity beacon = central.deviceArray.get(0);
        assertEquals(rollCall.get("bActivityId").getAsString(), beacon.getActivityId());
        assertEquals(rollCall.get("dPwd").getAsString(), beacon.getPassword());
        assertEquals(rollCall.get("minUtc").getAsLong(), beacon.getUtcMins());
        assertEquals(OTPCentral.CheckState_Uncheck, beacon.getHasCheckedState());
    }

    @Test
    public void beaconsAreAskedOnceAndPlacesFollowThem() {
        String teacher = TestSupport.newPhone();
        JsonObject physics = TestSupport.startRollCall(teacher, "Ms Li", "Physics");
        JsonObject ended = new JsonObject(); // a roll call the server does not know
        ended.addProperty("bActivityId", "00112233445566ff");
        ended.addProperty("minUtc", physics.get("minUtc").getAsLong());
        ended.addProperty("dPwd", "123456");
        TestSupport.deliverScan(TestSupport.advertisedRecord(activity, ended), -60);
        TestSupport.deliverScan(TestSupport.advertisedRecord(activity, physics), -60);
        TestSupport.idleUntil("both answers", () -> central.deviceArray.get(0).getHasCheckedState() == OTPCentral.CheckState_Checked
                && central.deviceArray.get(1).getHasCheckedState() == OTPCentral.CheckState_Checked);

        // The unknown one (code 500) is never asked again and gives no place.
        assertEquals(1, central.mEnablePlaces.size());
        OtpBeaconChecked place = central.mEnablePlaces.get(0);
        assertEquals(physics.get("bActivityId").getAsString(), place.getActivityId());
        assertEquals(physics.get("dPwd").getAsString(), place.getPassWord());
        assertEquals(physics.get("promotersId").getAsString(), place.getPromoterId());
        assertEquals("Physics", place.getCourseName());
        assertEquals(1, place.getMark());
        assertTrue(redraws > 0);

        // A failed request (here a dropped connection) is asked again on the next tick.
        central.networkCodeFailureDealWithMsg(1101, "failed", physics.get("bActivityId").getAsString());
        assertEquals(OTPCentral.CheckState_Uncheck, central.deviceArray.get(1).getHasCheckedState());
        TestSupport.idleUntil("asked again", () -> central.deviceArray.get(1).getHasCheckedState() == OTPCentral.CheckState_Checked);

        // A second roll call of the same teacher takes over that teacher's place.
        JsonObject chemistry = TestSupport.startRollCall(teacher, "Ms Li", "Chemistry");
        TestSupport.deliverScan(TestSupport.advertisedRecord(activity, chemistry), -60);
        TestSupport.idleUntil("the new course", () -> "Chemistry".equals(central.mEnablePlaces.get(0).getCourseName()));
        assertEquals(1, central.mEnablePlaces.size());
        assertEquals(chemistry.get("bActivityId").getAsString(), central.mEnablePlaces.get(0).getActivityId());

        // Beacons unheard for 20 s are dropped, and their place with them.
        redraws = 0;
        for (OtpBeaconEntity beacon : central.deviceArray) {
            beacon.setLastFoundMillSecs(System.currentTimeMillis() - 21000);
        }
        TestSupport.idleUntil("no places", () -> central.mEnablePlaces.isEmpty() && central.deviceArray.isEmpty());
        assertTrue(redraws > 0);
    }

    @Test
    public void scanTimerRunsAndAPauseLeavesNoLateStop() throws Exception {
        // The 30 s scan restarts run next to the refresh ticks.
        Field timer = OTPCentral.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(central));

        // Paused an hour in, then back: the scan started before the pause no longer ends this one.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.HOURS);
        central.onPause();
        central.onRestart();
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.HOURS);
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }
}
