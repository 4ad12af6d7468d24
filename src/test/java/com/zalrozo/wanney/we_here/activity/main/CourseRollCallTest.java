/*
 * Covers course roll calls: creating a course and letting its countdown start the roll call,
 * picking a course whose roll call already runs on the server, and paging through the course list.
 * Courses and running roll calls are created directly on the server through RollCalls, so the
 * screens load real data. Robolectric does not start activities itself, so each move between
 * screens takes the next started intent and opens its target by hand with RollCalls.open, which
 * also records the screen for closeAll.
 */
package com.zalrozo.wanney.we_here.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseRollCallTest {

    @Before
    public void setUp() {
        RollCalls.teacher();
    }

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    @Test
    public void createdCourseStartsItsRollCallAfterTheCountdown() {
        MainActivity main = RollCalls.launchTab();
        main.findViewById(R.id.launch_main_btn_course).performClick();
        CourseListActivity list = RollCalls.open(CourseListActivity.class, RollCalls.nextStarted(main, CourseListActivity.class));
        // The list loads asynchronously; the null check covers the time before the empty view
        // exists.
        TestSupport.idleUntil("the empty list", () -> list.findViewById(R.id.btn_retry) != null
                && list.findViewById(R.id.btn_retry).isShown());

        list.findViewById(R.id.status_main_call_btn_createCourse).performClick();
        CreateCourseActivity create = RollCalls.open(CreateCourseActivity.class, RollCalls.nextStarted(list, CreateCourseActivity.class));
        create.etName.setText("Algebra");
        create.etAdded.setText("Room 12");
        assertFalse(create.btnConfirm.isEnabled());     // the number of students is still empty
        // The button state changes right after setText, with no idling, so each check sees the
        // effect of that one change.
        create.etNumber.setText("30");
        assertTrue(create.btnConfirm.isEnabled());
        create.etNumber.setText("");
        assertFalse(create.btnConfirm.isEnabled());     // cleared again: nothing to send
        create.etNumber.setText("30");
        create.btnConfirm.performClick();

        // Confirming opens MyCallingActivity and finishes both the create screen and the course
        // list.
        MyCallingActivity calling = RollCalls.open(MyCallingActivity.class, RollCalls.nextStarted(create, MyCallingActivity.class));
        assertTrue(create.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals("Algebra", text(calling, R.id.course_info_tv_course_name));
        assertEquals("Room 12", text(calling, R.id.course_info_tv_added));
        // The button reads the start label followed by the seconds left in parentheses, e.g. the
        // label plus "(3)"; the pattern accepts 1 to 5, so the wait ends as soon as the countdown
        // shows.
        TestSupport.idleUntil("the countdown", () -> calling.btnCourse.getText().toString()
                .matches(calling.getString(R.string.act_my_calling_btn_start) + "\\([1-5]\\)"));

        // Five seconds later the roll call starts by itself.
        Intent intent = RollCalls.nextStarted(calling, CallingNameActivity.class);
        assertEquals("Algebra", intent.getStringExtra("courseName"));
        assertEquals(30, intent.getIntExtra("totalNum", 0));
        // A server-given activity id is 16 characters long, as for quick roll calls.
        assertEquals(16, intent.getStringExtra("activityId").length());
        assertTrue(calling.isFinishing());
    }

    @Test
    public void pickingACourseWhoseRollCallRunsAsksWhatToDo() {
        String courseId = RollCalls.course("History", 20);
        // Starting the course's roll call here means it is already running when the app asks to
        // start it; bActivityId is kept to compare with the resumed id.
        String running = RollCalls.startOnServer(courseId).get("bActivityId").getAsString();
        // Opened without an intent, the list loads the logged-in teacher's courses.
        CourseListActivity list = RollCalls.open(CourseListActivity.class, null);
        RecyclerView rows = list.mRecyclerView;
        TestSupport.idleUntil("the course row", () -> rows.getChildCount() == 1);
        assertEquals("History", text(rows.getChildAt(0), R.id.cell_course_list_name));

        rows.getChildAt(0).performClick();
        MyCallingActivity calling = RollCalls.open(MyCallingActivity.class, RollCalls.nextStarted(list, MyCallingActivity.class));
        assertTrue(list.isFinishing());
        // Not waiting for the countdown: the button starts at once.
        calling.btnCourse.performClick();
        TestSupport.idleUntil("the running-roll-call dialog",
                () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the course whose roll call is running.
        assertEquals("History", text(dialog.findViewById(R.id.dialog_common_tv_content)));
        dialog.findViewById(R.id.dialog_common_btn_resume).performClick();

        Intent intent = RollCalls.nextStarted(calling, CallingNameActivity.class);
        // Resuming passes the running id, not a new one, together with the course's total of 20.
        assertEquals(running, intent.getStringExtra("activityId"));
        assertEquals(20, intent.getIntExtra("totalNum", 0));
    }

    @Test
    public void theCourseListLoadsMorePagesUntilTheLast() {
        // Twelve courses give one full page of 10 and a last page of 2; course i gets i students
        // and "Room i".
        for (int i = 1; i <= 12; i++) {
            RollCalls.course("Course " + i, i);
        }
        CourseListActivity list = RollCalls.open(CourseListActivity.class, null);
        RecyclerView rows = list.mRecyclerView;
        TestSupport.idleUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        // The list shows the newest course first, so the last one created is at the top.
        assertEquals("Course 12", text(rows.getChildAt(0), R.id.cell_course_list_name));

        // Scrolling to the end loads the second (last) page.
        rows.scrollBy(0, 100000);
        TestSupport.idleUntil("the second page", () -> rows.getAdapter().getItemCount() == 12);
        // After the last page, scrolling on asks for nothing more: the rows stay.
        rows.scrollBy(0, -300);
        rows.scrollBy(0, 100000);
        assertFalse(((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).isLoading());
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    /**
     * The three overloads share one cast, so a missing view or a non-TextView fails the test with
     * an exception.
     */
    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
