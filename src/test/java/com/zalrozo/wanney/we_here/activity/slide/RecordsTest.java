/*
 * Checks the record screens (today's track, created courses and joined courses) using data made by
 * calling the backend API directly, as the app's user and as a second user who is logged in only
 * on the server. The helpers build data in order: user and appUser create named accounts, course
 * creates a course, and rollCall starts a roll call whose reply carries the fields signIn needs.
 * Screens are built only after the data exists, rows are found by polling for view holders, and a
 * clicked row's screen is built from the intent it started. Two tests finish by ending the session
 * on the server and pulling to refresh, checking the spinner stops.
 */
package com.zalrozo.wanney.we_here.activity.slide;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalrozo.wanney.backend.BackendServer;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.model.entity.MyTrackApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.view.holder.MyTrackHolder;
import com.zalrozo.wanney.we_here.view.widget.StaticLoginDialog;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XRecyclerViewAdapter;
import com.zalrozo.wanney.we_here.view.widget.bindrecycler.XViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's track, my created records and my joined records, with data made over the backend's API. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * A course id fixed by the test backend, used for roll calls that belong to no created course;
     * the screens show these in their own tab or under the fast label.
     */
    private static final String FAST = BackendServer.FAST_COURSE_ID;

    @Before
    public void setUp() {
        // Activities tracked by the app from earlier tests are dropped so they do not carry over.
        MyApp.getActivities().clear();
    }

    private static JsonObject api(String path, String token, Object... pairs) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // Extra arguments are read as key, value pairs: ("name", "Sam") adds name=Sam next to the
        // token. An odd count fails on pairs[k + 1].
        for (int k = 0; k < pairs.length; k += 2) params.put((String) pairs[k], pairs[k + 1]);
        JsonObject reply = TestSupport.call("POST", path, params);
        // Any answer code other than 200 fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        // Returns null when "data" is not an object, so only callers that use the result, such as
        // course and rollCall, rely on it.
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
    }

    /** A second user with that name; returns its token. */
    private static String user(String name) {
        // Only the server sees this login; the app's stored token and profile are left as they
        // are.
        JsonObject profile = TestSupport.loginOnServer(TestSupport.newPhone());
        String token = profile.get("token").getAsString();
        api("api/users/" + profile.get("userId").getAsString(), token, "name", name);
        return token;
    }

    /** Logs the app in as a new user with that name; returns its token. */
    private static String appUser(String name) {
        // loginApp returns the user id and leaves the new token in PreferenceHelper, which is read
        // back for the rename call and returned.
        String userId = TestSupport.loginApp(TestSupport.newPhone());
        api("api/users/" + userId, PreferenceHelper.getToken(), "name", name);
        return PreferenceHelper.getToken();
    }

    private static String course(String token, String name, String room) {
        // The course gets room as its "added" value and capacity 30; its new courseId is returned
        // for roll calls.
        return api("api/courses", token, "courseName", name, "added", room, "totalNum", 30).get("courseId").getAsString();
    }

    /** Ends the course's running roll call, if any, and starts a new one. */
    private static JsonObject rollCall(String token, String courseId) {
        // "Hall" is the place a roll call records; the statistics and joined-fast rows are
        // expected to show it.
        return api("api/activities/" + courseId, token, "mark", 3, "addr", "Hall");
    }

    private static void signIn(String token, JsonObject rollCall, String place) {
        // The sign-in echoes the roll call's bActivityId, dPwd and minUtc exactly as returned,
        // plus the place the attendee rows later show.
        api("api/inActivities/1", token, "bActivityId", rollCall.get("bActivityId").getAsString(),
                "dPwd", rollCall.get("dPwd").getAsString(), "minUtc", rollCall.get("minUtc").getAsLong(), "addr", place);
    }

    private static RecyclerView.ViewHolder row(final RecyclerView list, final int position) {
        // Rows are bound only after the screen's request returns, so the helper waits for the
        // holder at that position.
        TestSupport.idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list of a tab of MyCreateActivity or MyJoinActivity. */
    private static RecyclerView tab(Activity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // Each tab is a fragment from the pager's adapter; its view exists only once the pager has
        // created it, and the list is looked up inside that view.
        TestSupport.idleUntil("tab " + index, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.mCommonRecyclerView);
    }

    /** A pull to refresh whose request fails (the session was ended elsewhere) stops spinning. */
    private static void refreshFailsAfterLogOff(String token, RecyclerView list) {
        // Ending the session through api/loginStatus makes the app's next request with this token
        // fail.
        api("api/loginStatus", token);
        // Scrolling far past the top first makes the drag below a pull to refresh rather than a
        // list scroll.
        list.scrollBy(0, -100000);
        View layout = list;
        while (!(layout instanceof SmartRefreshLayout)) layout = (View) layout.getParent();
        SmartRefreshLayout refresh = (SmartRefreshLayout) layout;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y=10, then move and up at y=400, gives a 390-pixel downward drag, all sent
            // with the same timestamp.
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
        assertTrue(refresh.isRefreshing());
        TestSupport.idleUntil("the refresh to stop", () -> !refresh.isRefreshing());
        // The login dialog is dismissed through StaticLoginDialog before the helper returns.
        StaticLoginDialog.dismissLoginDialog(list.getContext());
    }

    private static void assertOnlyAttendee(RecordDetailActivity detail, String name, String place) {
        // The attendee screen must list exactly one person, with the name and place given at
        // sign-in.
        RecyclerView.ViewHolder attendee = row(detail.mRecyclerView, 0);
        assertEquals(1, detail.mRecyclerView.getAdapter().getItemCount());
        assertEquals(name, text(attendee, R.id.cell_sign_detail_course_name));
        assertEquals(place, text(attendee, R.id.cell_sign_detail_place));
    }

    @Test
    public void todaysTrackListsMyRollCallsAndSignInsAndACallingRowOpensItsAttendees() {
        String me = appUser("Tina");
        String sam = user("Sam");
        // Tina's own course gets a roll call Sam signs in to, and Tina signs in to Sam's fast roll
        // call, so her track holds one of each.
        signIn(sam, rollCall(me, course(me, "Algebra", "Room 101")), "Seat 7");
        signIn(me, rollCall(sam, FAST), "Back row");

        MyTrackActivity track = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        // Row 0 is expected to be Tina's sign-in and row 1 her own roll call, which the assertions
        // below check.
        RecyclerView.ViewHolder signed = row(track.mRecyclerView, 0);
        RecyclerView.ViewHolder called = row(track.mRecyclerView, 1);
        assertEquals(2, track.mRecyclerView.getAdapter().getItemCount());
        assertTrue(text(signed, R.id.cell_my_track_title).endsWith("Sam"));
        assertEquals(track.getString(R.string.tab_layout_fast), text(signed, R.id.cell_my_track_create_name));
        assertEquals("Back row", text(signed, R.id.cell_my_track_place));
        // The calling row's title ends with "1", while the sign-in row's title ends with the
        // caller's name.
        assertTrue(text(called, R.id.cell_my_track_title).endsWith("1"));
        assertEquals("Algebra", text(called, R.id.cell_my_track_create_name));
        assertEquals("Room 101", text(called, R.id.cell_my_track_added));

        // A sign-in time already without seconds, and shorter, is shown as it is.
        MyTrackApi.TrackCourseEntity early = new MyTrackApi(track).new TrackCourseEntity();
        early.setTime("9:05");
        XRecyclerViewAdapter one = new XRecyclerViewAdapter();
        one.bindHolder(new MyTrackHolder(), Collections.singletonList(early));
        XViewHolder holder = one.onCreateViewHolder(track.mRecyclerView, 0);
        // Creating and binding the holder by hand runs MyTrackHolder on this one entity without
        // going through the activity's request.
        one.onBindViewHolder(holder, 0);
        assertTrue(text(holder, R.id.cell_my_track_title).contains("9:05"));

        // A sign-in row opens nothing; a calling row opens who signed in.
        signed.itemView.performClick();
        // getNextStartedActivity returning null shows the sign-in row's click started no screen.
        assertNull(shadowOf(track).getNextStartedActivity());
        called.itemView.performClick();
        assertOnlyAttendee(open(track, RecordDetailActivity.class), "Sam", "Seat 7");
    }

    @Test
    public void todaysTrackIsEmptyForANewUserAndLoadsTenRowsAPage() {
        String me = appUser("Tina");
        MyTrackActivity empty = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        // With no records the list is hidden, which the test waits for.
        TestSupport.idleUntil("empty view", () -> !empty.mRecyclerView.isShown());

        // Eleven roll calls give eleven rows, one more than the first page of ten.
        for (int k = 0; k < 11; k++) rollCall(me, FAST);
        final MyTrackActivity track = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
        final RecyclerView list = track.mRecyclerView;
        SmartRefreshLayout refresh = track.findViewById(R.id.refresh_layout);
        row(list, 0);
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the end starts loading the next page, which adds the eleventh row.
        list.scrollBy(0, 100000);
        assertTrue(refresh.isLoading());
        TestSupport.idleUntil("second page", () -> list.getAdapter().getItemCount() == 11);
        // The last page is loaded: scrolling to the end again asks for nothing more.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        assertFalse(refresh.isLoading());
        assertEquals(11, list.getAdapter().getItemCount());
        refreshFailsAfterLogOff(me, list);
    }

    @Test
    public void myCreatedCoursesLeadToStatisticsAndAttendeesAndFastOnesToAttendees() {
        String me = appUser("Tina");
        String sam = user("Sam");
        signIn(sam, rollCall(me, course(me, "Algebra", "Room 101")), "Seat 7");
        signIn(sam, rollCall(me, FAST), "Seat 9");

        MyCreateActivity create = Robolectric.buildActivity(MyCreateActivity.class).setup().get();
        // Tab 0 lists created courses; tab 1 lists fast roll calls.
        RecyclerView.ViewHolder algebra = row(tab(create, 0), 0);
        assertEquals("Algebra", text(algebra, R.id.cell_create_course_name));
        assertEquals("Room 101", text(algebra, R.id.cell_create_course_place));
        algebra.itemView.performClick();
        SignStatisticsActivity statistics = open(create, SignStatisticsActivity.class);
        // The statistics screen takes the course name as its title.
        assertEquals("Algebra", statistics.getTitle().toString());
        RecyclerView.ViewHolder first = row(statistics.mRecyclerView, 0);
        assertEquals("Hall", text(first, R.id.cell_statistics_tv_place));
        first.itemView.performClick();
        assertOnlyAttendee(open(statistics, RecordDetailActivity.class), "Sam", "Seat 7");

        RecyclerView.ViewHolder fast = row(tab(create, 1), 0);
        // Only one fast roll call was made, so the fast tab holds exactly one row.
        assertEquals(1, tab(create, 1).getAdapter().getItemCount());
        fast.itemView.performClick();
        assertOnlyAttendee(open(create, RecordDetailActivity.class), "Sam", "Seat 9");
    }

    @Test
    public void myJoinedCoursesLeadToMySignInsAndFastOnesAreListed() {
        String me = appUser("Sam");
        String tina = user("Tina");
        String algebra = course(tina, "Algebra", "Room 101");
        signIn(me, rollCall(tina, algebra), "Seat 7");
        // A second roll call that Sam never signs in to ends the first; the history below still
        // shows only his one sign-in.
        rollCall(tina, algebra);
        signIn(me, rollCall(tina, FAST), "Seat 9");

        MyJoinActivity join = Robolectric.buildActivity(MyJoinActivity.class).setup().get();
        RecyclerView.ViewHolder course = row(tab(join, 0), 0);
        assertEquals("Algebra", text(course, R.id.cell_join_course_course_name));
        assertEquals("Tina", text(course, R.id.cell_join_course_tv_name));
        // The course row's count text is expected to contain "1".
        assertTrue(text(course, R.id.cell_join_course_times).contains("1"));
        RecyclerView.ViewHolder fast = row(tab(join, 1), 0);
        assertEquals("Tina", text(fast, R.id.cell_join_fast_tv_name));
        assertEquals("Hall", text(fast, R.id.cell_join_fast_tv_place));

        course.itemView.performClick();
        HistorySignActivity history = open(join, HistorySignActivity.class);
        RecyclerView.ViewHolder signIn = row(history.mRecyclerView, 0);
        assertEquals(1, history.mRecyclerView.getAdapter().getItemCount());
        assertEquals("Seat 7", text(signIn, R.id.cell_history_sign_tv_place));
        // The fast tab's list is used for the logged-off pull to refresh.
        refreshFailsAfterLogOff(me, tab(join, 1));
    }
}
