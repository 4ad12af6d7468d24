/*
 * Tests RealTimeData's polling of one roll call's attendee list against a running backend. Each
 * test starts a roll call as a teacher in setUp and drives the shared instance through start,
 * stop, restart and destroy. TestSupport idles the main looper between steps so polls and replies
 * run. tearDown destroys the instance, so no polling outlives a test.
 */
package com.zalrozo.wanney.we_here.util;

import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.main.RollCalls;
import com.zalrozo.wanney.we_here.view.fragment.LaunchMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealTimeDataTest {

    private RealTimeData data;
    private RealTimeData.LastCourseInfo rollCall;

    @Before
    public void setUp() {
        RollCalls.teacher();
        data = RealTimeData.getInstance(MyApp.getInstance());
        // A fresh roll call on the server per test keeps each test's attendee list separate.
        rollCall = RollCalls.info(RollCalls.startOnServer(LaunchMainFragment.FAST_COURSE_ID));
    }

    @After
    public void tearDown() {
        data.onDestroy();
    }

    @Test
    public void aFailedPollDoesNotStopThePolling() throws InterruptedException {
        String token = PreferenceHelper.getToken();
        // A bad token makes the polls fail until the real one is put back.
        PreferenceHelper.saveToken("expired");
        data.startMoniteLastCourse(rollCall);
        idleFor(2500);      // polls answered "login invalid"
        PreferenceHelper.saveToken(token);
        RollCalls.signIn(RollCalls.student("Hal"), rollCall);
        // An attendee showing up after the failures shows the timer kept polling.
        TestSupport.idleUntil("the attendee after the failures", () -> data.getList().size() == 1);
    }

    @Test
    public void aRestartAfterAStopPollsOnFromTheCountHeld() throws InterruptedException {
        data.startMoniteLastCourse(rollCall);
        RollCalls.signIn(RollCalls.student("Ida"), rollCall);
        TestSupport.idleUntil("the first attendee", () -> data.getList().size() == 1);

        // A tick is queued when the calling screen stops the polling, and runs after it.
        Thread.sleep(2200);
        // The short idle lets the tick already queued before the stop run.
        data.stopTimer();
        idleFor(100);
        RollCalls.signIn(RollCalls.student("Jo"), rollCall);
        // True because the stopped instance still holds the roll call and the count it had
        // reached.
        assertTrue(data.restartMonitorFromLastCalling());
        TestSupport.idleUntil("the second attendee", () -> data.getList().size() >= 2);
        idleFor(2500);
        assertEquals(2, data.getList().size());     // only the new one was asked for
        // The newest attendee is at index 0.
        assertEquals("Jo", data.getList().get(0).getUserName());

        data.onDestroy();
        // After onDestroy nothing is held, so a restart is refused.
        assertFalse(data.restartMonitorFromLastCalling());
    }

    @Test
    public void anAnswerForAStoppedOrReplacedRollCallIsDropped() throws InterruptedException {
        RollCalls.signIn(RollCalls.student("Ann"), rollCall);
        // Ann's sign-in is in the poll now in flight, whose answer must be dropped after the
        // destroy.
        pollInFlight();
        data.onDestroy();
        idleFor(500);       // the answer, with Ann, arrives after

        RealTimeData.LastCourseInfo next = RollCalls.info(RollCalls.startOnServer(RollCalls.course("Algebra", 30)));
        RollCalls.signIn(RollCalls.student("Bo"), next);
        // Another poll for the first roll call is left in flight before switching to the next, so
        // a late answer for the replaced roll call must not add Ann.
        pollInFlight();
        data.startMoniteLastCourse(next);
        TestSupport.idleUntil("the new roll call's attendee", () -> data.getList().size() > 0);
        idleFor(500);
        // Only Bo: neither the destroyed nor the replaced roll call's answers reached the list.
        assertEquals(1, data.getList().size());
        assertEquals("Bo", data.getList().get(0).getUserName());
    }

    /** Starts polling the first roll call and sends its first poll, whose answer is not yet taken. */
    private void pollInFlight() throws InterruptedException {
        data.startMoniteLastCourse(rollCall);
        // The sleep lets the first tick fall due, and one idle pass sends it without waiting for
        // the reply.
        Thread.sleep(100);
        TestSupport.idleUntil("the first poll", () -> true);
    }

    /**
     * Unlike a plain sleep, calls idleUntil about every 20 ms until millis have passed, so queued
     * work and replies are handled throughout the span.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            TestSupport.idleUntil("a tick", () -> true);
            Thread.sleep(20);
        }
    }
}
