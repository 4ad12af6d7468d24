/*
 * Tests adding a student by phone number to a running roll call. setUp calls RollCalls.teacher,
 * starts a roll call on the launched tab with RollCalls.startFast, and keeps the
 * CallingNameActivity it returns; tearDown calls RollCalls.closeAll. openAddStudent reaches
 * AddStuActivity through the calling screen's right button and its popup menu.
 */
package com.zalrozo.wanney.we_here.activity.main;

import com.google.gson.JsonObject;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.util.RealTimeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddStudentTest {

    private CallingNameActivity calling;

    @Before
    public void setUp() {
        RollCalls.teacher();
        calling = RollCalls.startFast(RollCalls.launchTab());
    }

    @After
    public void tearDown() {
        RollCalls.closeAll();
    }

    private AddStuActivity openAddStudent() {
        calling.btnRight.performClick();
        RollCalls.popupView(R.id.menu_add_person).performClick();
        // The intent started by the calling screen is used to build AddStuActivity, so it gets the
        // same extras.
        return RollCalls.open(AddStuActivity.class, RollCalls.nextStarted(calling, AddStuActivity.class));
    }

    @Test
    public void aStudentAddedByPhoneIsSignedIn() {
        String phone = RollCalls.student("Bob").get("phone").getAsString();
        AddStuActivity add = openAddStudent();
        // A ten-character prefix of the number keeps confirm disabled, and the full number enables
        // it.
        add.etStuNumber.setText(phone.substring(0, 10));
        assertFalse(add.btnConfirm.isEnabled());
        add.etStuNumber.setText(phone);
        assertTrue(add.btnConfirm.isEnabled());
        add.btnConfirm.performClick();

        TestSupport.idleUntil("the page to close", add::isFinishing);
        assertEquals(add.getString(R.string.network_add_success), ShadowToast.getTextOfLatestToast());
        // The calling screen's count reaches "1" only after the added student is reported back to
        // it.
        TestSupport.idleUntil("the attendee on the calling screen", () -> RollCalls.count(calling).equals("1"));
        // The last roll call's attendee list then holds exactly this phone number.
        assertEquals(Collections.singletonList(phone), RollCalls.attendees(RealTimeData.getInstance(calling).lastCourse));
    }

    @Test
    public void anUnknownOrAlreadySignedPhoneIsRefused() {
        JsonObject student = RollCalls.student("Dan");
        // Dan is signed in first, so adding him again must be refused.
        RollCalls.signIn(student, RealTimeData.getInstance(calling).lastCourse);
        AddStuActivity add = openAddStudent();

        // A fresh number that was never registered is refused, and the page stays open.
        add.etStuNumber.setText(TestSupport.newPhone());
        add.btnConfirm.performClick();
        TestSupport.idleUntil("the refusal", () -> "This account is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());

        add.etStuNumber.setText(student.get("phone").getAsString());
        add.btnConfirm.performClick();
        TestSupport.idleUntil("the refusal", () -> "This student has already signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
