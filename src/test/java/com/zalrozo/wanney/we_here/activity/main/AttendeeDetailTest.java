/*
 * Drives the teacher's launch tab, calling screen and sign-in list under Robolectric against the
 * server that RollCalls reaches, with students signed in by direct server calls. Each test starts
 * from teacher(), which resets the app singletons and logs in a fresh teacher. Each ends with
 * closeAll(), which destroys every screen opened through RollCalls. The first test finishes a
 * quick roll call and checks that the launch tab offers to resume it with its count. The second
 * keeps the sign-in list open while students arrive and checks that their rows appear.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.util.RealTimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AttendeeDetailTest {

    @Before
    public void setUp() {
        RollCalls.teacher();
    }

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    @Test
    public void theLaunchTabShowsAndResumesTheLastRollCall() {
        MainActivity main = RollCalls.launchTab();
        // Before any roll call has run, the resume button is hidden; the later assertions expect
        // it to work after one has run.
        assertEquals(View.GONE, main.findViewById(R.id.launch_main_btn_resume).getVisibility());
        CallingNameActivity calling = RollCalls.startFast(main);
        RealTimeData.LastCourseInfo rollCall = RealTimeData.getInstance(calling).lastCourse;
        RollCalls.signIn(RollCalls.student("Eve"), rollCall);
        TestSupport.idleUntil("the attendee", () -> RollCalls.count(calling).equals("1"));
        calling.btnStop.performClick();
        // The calling screen finishes itself on stop; destroyFinished then runs pause, stop and
        // destroy on its controller, as the system would for a finished screen.
        TestSupport.idleUntil("the calling screen to close", calling::isFinishing);
        RollCalls.destroyFinished(calling);

        // backTo replays pause, stop, restart, start and resume on the main screen, and the launch
        // tab is then expected to show the last roll call's name and count.
        RollCalls.backTo(main);
        assertEquals(main.getString(R.string.tab_layout_fast), text(main, R.id.course_info_tv_course_name));
        assertEquals("1", RollCalls.count(main));
        main.findViewById(R.id.launch_main_btn_resume).performClick();
        Intent resume = RollCalls.nextStarted(main, CallingNameActivity.class);
        // The extra is read with a false default, so an intent without isResume fails this
        // assertion.
        assertTrue(resume.getBooleanExtra("isResume", false));
        CallingNameActivity resumed = RollCalls.open(CallingNameActivity.class, resume);
        assertEquals(main.getString(R.string.tab_layout_fast), text(resumed, R.id.course_info_tv_course_name));
        assertEquals("1", RollCalls.count(resumed));

        // A tap on the count opens the list of who signed in.
        ((ViewGroup) main.findViewById(R.id.fragment_show_number)).getChildAt(0).performClick();
        // The list is looked for among the intents started by main, because the tapped count view
        // belongs to main's layout.
        SignDetailActivity detail = RollCalls.open(SignDetailActivity.class, RollCalls.nextStarted(main, SignDetailActivity.class));
        RecyclerView rows = detail.mRecyclerView;
        // Rows are bound after the data arrives, so the test idles until one row exists rather
        // than asserting at once.
        TestSupport.idleUntil("the row", () -> rows.getChildCount() == 1);
        assertEquals("Eve", text(rows.getChildAt(0), R.id.cell_sign_detail_course_name));
    }

    @Test
    public void attendeesArrivingWhileTheListIsOpenAreShown() {
        CallingNameActivity calling = RollCalls.startFast(RollCalls.launchTab());
        RealTimeData.LastCourseInfo rollCall = RealTimeData.getInstance(calling).lastCourse;
        ((ViewGroup) calling.findViewById(R.id.fragment_show_number)).getChildAt(0).performClick();
        SignDetailActivity detail = RollCalls.open(SignDetailActivity.class, RollCalls.nextStarted(calling, SignDetailActivity.class));
        RecyclerView rows = detail.mRecyclerView;
        assertTrue(detail.findViewById(R.id.btn_retry).isShown());    // the empty view

        RollCalls.signIn(RollCalls.student("Fay"), rollCall);
        TestSupport.idleUntil("the first row", () -> rows.getChildCount() == 1);
        RollCalls.signIn(RollCalls.student("Gus"), rollCall);
        TestSupport.idleUntil("the second row", () -> rows.getChildCount() == 2);
        assertTrue(rows.isShown());
        // The newest attendee comes first: Gus signed in second and is at position 0, Fay at 1.
        assertEquals("Gus", text(rows.getChildAt(0), R.id.cell_sign_detail_course_name));
        assertEquals("Fay", text(rows.getChildAt(1), R.id.cell_sign_detail_course_name));
    }

    /**
     * A missing id gives a NullPointerException and a view that is not a TextView gives a
     * ClassCastException, failing the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's whole decor view, so any view in the activity's layout is found by id.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
