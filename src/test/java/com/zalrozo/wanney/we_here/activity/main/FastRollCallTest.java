/*
 * Tests the quick roll call on the launch tab: the calling screen it opens and the roll call data
 * kept in RealTimeData, the dialog shown when a quick roll call already runs on the server, and
 * the toast for a failed request. The running roll call is created directly on the server under
 * the quick course id, so the app's request meets it. startAndChoose clicks the quick button,
 * answers the dialog with a given button and returns the activity id of the calling screen that is
 * started.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.view.fragment.LaunchMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FastRollCallTest {

    @Before
    public void setUp() {
        RollCalls.teacher();
    }

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    @Test
    public void quickRollCallOpensTheCallingScreen() {
        CallingNameActivity calling = RollCalls.startFast(RollCalls.launchTab());

        RealTimeData.LastCourseInfo last = RealTimeData.getInstance(calling).lastCourse;
        // The id is 16 characters and the password 6; the minute is the current epoch minute,
        // millis / 60000, within 1, which allows a minute boundary passed between start and check.
        assertEquals(16, last.getActivityId().length());
        assertEquals(6, last.getPassword().length());
        assertEquals(System.currentTimeMillis() / 60000L, last.getUtcMins(), 1);
        assertEquals(calling.getString(R.string.tab_layout_fast),
                ((TextView) calling.findViewById(R.id.course_info_tv_course_name)).getText().toString());
        assertEquals(calling.getString(R.string.act_calling_title), calling.getTitle().toString());
    }

    @Test
    public void aRunningQuickRollCallIsResumedOrReplaced() {
        RealTimeData.LastCourseInfo running = RollCalls.info(RollCalls.startOnServer(LaunchMainFragment.FAST_COURSE_ID));
        String id = running.getActivityId();
        MainActivity main = RollCalls.launchTab();

        // The server answers 22: the dialog asks; "resume" reopens the running one.
        assertEquals(id, startAndChoose(main, R.id.dialog_common_btn_resume));
        // After "resume" the server still reports the original roll call as running.
        assertTrue(RollCalls.running(running));
        // "New" ends it and starts another.
        assertNotEquals(id, startAndChoose(main, R.id.dialog_common_btn_new));
        assertFalse(RollCalls.running(running));
    }

    @Test
    public void aFailedQuickRollCallIsReported() {
        MainActivity main = RollCalls.launchTab();
        // The failure is fed straight into the LaunchMainFragment found among the main screen's
        // fragments, with no network call; the message passed in is what the toast must show.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LaunchMainFragment) {
                ((LaunchMainFragment) f).networkCodeFailureDealWithMsg(500, "Server busy", "111");
            }
        }
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
    }

    private String startAndChoose(MainActivity main, int button) {
        // Clearing the recorded dialogs keeps getLatestDialog from returning the dialog of an
        // earlier call.
        ShadowDialog.reset();
        main.findViewById(R.id.launch_main_fast).performClick();
        TestSupport.idleUntil("the running-roll-call dialog",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tab_layout_fast),
                ((TextView) dialog.findViewById(R.id.dialog_common_tv_content)).getText().toString());
        dialog.findViewById(button).performClick();
        // Either choice dismisses the dialog before the calling screen is started.
        assertFalse(dialog.isShowing());
        Intent intent = RollCalls.nextStarted(main, CallingNameActivity.class);
        return intent.getStringExtra("activityId");
    }
}
