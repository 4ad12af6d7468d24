/*
 * Checks the teacher's calling screen for a quick roll call: the BLE advert it publishes, the
 * attendance count, pause and resume, the return from the add-student screen, and stop. Advert
 * state is read through Robolectric's shadow advertiser, whose request count here reads 1 while
 * advertising and 0 after it stops. The single test walks these steps in order, so each step
 * starts from the state the previous one left. advertised() rebuilds the payload string from the
 * advert's service UUIDs so it can be compared with the roll call's data.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.TextView;

import com.zalrozo.wanney.library.modules.datafactory.SecurityDataFactory;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.util.RealTimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallingScreenTest {

    @Before
    public void setUp() {
        RollCalls.teacher();
    }

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    @Test
    public void callingScreenAdvertisesCountsPausesAndStops() {
        CallingNameActivity calling = RollCalls.startFast(RollCalls.launchTab());
        RealTimeData.LastCourseInfo rollCall = RealTimeData.getInstance(calling).lastCourse;
        BluetoothLeAdvertiser advertiser = ((BluetoothManager) calling.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getBluetoothLeAdvertiser();
        ShadowBluetoothLeAdvertiser air = shadowOf(advertiser);

        // The advert carries the roll call's id, minute and code, signed.
        String payload = advertised(air.getLastAdvertisingData());
        // The 33 characters are "ABB" (3), the 16-character activity id, the minute as 8
        // lower-case hex digits and the 6-character password, all upper-cased: 3 + 16 + 8 + 6 =
        // 33.
        assertEquals(("ABB" + rollCall.getActivityId() + String.format("%08x", rollCall.getUtcMins())
                + rollCall.getPassword()).toUpperCase(), payload.substring(0, 33));
        // The signature check runs over everything after the 3-character prefix.
        assertTrue(SecurityDataFactory.checkSignature6(payload.substring(3)));
        assertEquals(1, air.getAdvertisementRequestCount());
        // Another roll call's id takes over the running advert, with no "already started" failure.
        assertTrue(calling.advertise.startNewAdvertising("00112233445566ff", rollCall.getUtcMins(), rollCall.getPassword()));
        // Idling the main looper delivers pending advertise callbacks, so any start failure is
        // logged before the logs are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("BLEAdvertise")) {
            assertFalse(log.msg, log.msg.startsWith("onStartFailure"));
        }
        assertEquals(1, air.getAdvertisementRequestCount());
        // Switches the advert back to the real roll call's id so the remaining steps run against
        // it.
        calling.advertise.startNewAdvertising(rollCall.getActivityId(), rollCall.getUtcMins(), rollCall.getPassword());

        // A student signs in: the count and the name appear.
        assertEquals("0", RollCalls.count(calling));
        RollCalls.signIn(RollCalls.student("Ann"), rollCall);
        TestSupport.idleUntil("the attendee", () -> RollCalls.count(calling).equals("1"));
        assertEquals("Ann", ((TextView) calling.findViewById(R.id.cell_people_enter_tv_name)).getText().toString());

        calling.btnPause.performClick();
        // Pause stops advertising at once, with no idling, and switches the title and the button
        // label to the paused texts.
        assertEquals(0, air.getAdvertisementRequestCount());
        assertEquals(calling.getString(R.string.act_calling_title_pause), calling.getTitle().toString());
        assertEquals(calling.getString(R.string.act_calling_start), calling.btnPause.getText().toString());
        // An always-true condition makes idleUntil only run the main looper's queued work before
        // the next click.
        TestSupport.idleUntil("the click to settle", () -> true);
        calling.btnPause.performClick();
        assertEquals(1, air.getAdvertisementRequestCount());
        assertEquals(calling.getString(R.string.act_calling_title), calling.getTitle().toString());

        // Back from "Add student", every time: advertising again, and the title says so.
        for (int i = 0; i < 2; i++) {
            awayToAddStudentAndBack(calling);
            assertEquals(1, air.getAdvertisementRequestCount());
            assertEquals(calling.getString(R.string.act_calling_title), calling.getTitle().toString());
            assertEquals(calling.getString(R.string.act_calling_pause), calling.btnPause.getText().toString());
        }
        // Paused before leaving: it stays off.
        TestSupport.idleUntil("the click to settle", () -> true);
        calling.btnPause.performClick();
        awayToAddStudentAndBack(calling);
        // A screen paused before leaving stays paused on return: no advert request and the paused
        // title.
        assertEquals(0, air.getAdvertisementRequestCount());
        assertEquals(calling.getString(R.string.act_calling_title_pause), calling.getTitle().toString());

        TestSupport.idleUntil("the click to settle", () -> true);
        calling.btnStop.performClick();
        TestSupport.idleUntil("the screen to close", calling::isFinishing);
        // running() asks the server about the roll call and is true only for code 200, so the stop
        // must have ended it on the server.
        assertFalse(RollCalls.running(rollCall));
    }

    /**
     * Opens the right-hand menu, picks the add-student entry and waits for the AddStuActivity
     * intent. The new screen is never built; backTo alone replays the calling screen's lifecycle
     * through resume.
     */
    private static void awayToAddStudentAndBack(CallingNameActivity calling) {
        TestSupport.idleUntil("the click to settle", () -> true);
        calling.btnRight.performClick();
        RollCalls.popupView(R.id.menu_add_person).performClick();
        RollCalls.nextStarted(calling, AddStuActivity.class);
        RollCalls.backTo(calling);
    }

    /** Reads back the string BLEAdvertise spread over the service UUIDs, order numbers removed. */
    private static String advertised(AdvertiseData data) {
        StringBuilder ordered = new StringBuilder();
        for (ParcelUuid uuid : data.getServiceUuids()) {
            // Characters 4 to 7 of each UUID hold one part, e.g. "0000abcd-…" gives "ABCD". Its
            // two halves are swapped back before appending, so "ABCD" becomes "CDAB".
            String part = uuid.toString().substring(4, 8).toUpperCase();
            ordered.append(part.substring(2)).append(part, 0, 2);
        }
        return SecurityDataFactory.deleteOrderNumber(ordered.toString());
    }
}
