package com.zalrozo.wanney.we_here.activity.main;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrozo.wanney.library.modules.bluetooth.BLEAdvertise;
import com.zalrozo.wanney.we_here.MyApp;
import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.activity.MainActivity;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;
import com.zalrozo.wanney.we_here.util.RealTimeData;
import com.zalrozo.wanney.we_here.util.otp_extends.OTPCentralWithNet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Set-up shared by the roll-call tests: a named teacher, students, and the screens on the way. */
public final class RollCalls {

    private static final List<ActivityController<?>> OPENED = new java.util.ArrayList<>();

    private RollCalls() {
    }

    /** Fresh app singletons, Bluetooth LE on, and the app logged in as a named teacher. */
    public static void teacher() {
        if (RealTimeData.instance != null) {
            RealTimeData.instance.onDestroy();
        }
        RealTimeData.instance = null;
        BLEAdvertise.instance = null;
        OTPCentralWithNet.instance = null;
        MyApp.getActivities().clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        String phone = TestSupport.newPhone();
        TestSupport.loginApp(phone);
        UserProfileApi.UserProfileEntity profile = UserProfileApi.read(app);
        profile.setName("Teacher " + phone.substring(7));
        UserProfileApi.save(app, profile);
    }

    /** Destroys the screens a test opened, so their singletons let go of them. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        OPENED.add(c);
        return c.setup().get();
    }

    /** The main screen on its "take attendance" tab. */
    public static MainActivity launchTab() {
        MainActivity main = open(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        return main;
    }

    /** Waits until the activity has started another and returns that intent. */
    public static Intent nextStarted(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(type.getSimpleName() + " started", () -> {
            // Other intents (the Bluetooth and permission requests) are passed over.
            while ((next[0] = shadowOf(from).getNextStartedActivity()) != null) {
                if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** "Quick roll call" on the launch tab, answered without a running one: the calling screen. */
    public static CallingNameActivity startFast(MainActivity main) {
        main.findViewById(R.id.launch_main_fast).performClick();
        return open(CallingNameActivity.class, nextStarted(main, CallingNameActivity.class));
    }

    /** Starts a roll call of that course on the server as the logged-in teacher (its BluetoothInfo). */
    public static JsonObject startOnServer(String courseId) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PreferenceHelper.getToken());
        p.put("mark", 2);
        return TestSupport.call("POST", "api/activities/" + courseId, p).getAsJsonObject("data");
    }

    /** Creates a course of the logged-in teacher on the server; returns its id. */
    public static String course(String name, int totalNum) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PreferenceHelper.getToken());
        p.put("courseName", name);
        p.put("totalNum", totalNum);
        p.put("added", "Room " + totalNum);
        return TestSupport.call("POST", "api/courses", p).getAsJsonObject("data").get("courseId").getAsString();
    }

    /** A roll call the server answered, as the calling screen keeps it. */
    public static RealTimeData.LastCourseInfo info(JsonObject bluetoothInfo) {
        RealTimeData.LastCourseInfo info = new RealTimeData.LastCourseInfo();
        info.setActivityId(bluetoothInfo.get("bActivityId").getAsString());
        info.setPassword(bluetoothInfo.get("dPwd").getAsString());
        info.setUtcMins(bluetoothInfo.get("minUtc").getAsLong());
        return info;
    }

    /** Whether the server still runs that roll call (what a student's phone asks for a beacon). */
    public static boolean running(RealTimeData.LastCourseInfo rollCall) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PreferenceHelper.getToken());
        p.put("dPwd", rollCall.getPassword());
        p.put("minUtc", rollCall.getUtcMins());
        return TestSupport.call("GET", "api/activities/bId/" + rollCall.getActivityId(), p).get("code").getAsInt() == 200;
    }

    /** The accounts signed in to that roll call, as the server lists them. */
    public static List<String> attendees(RealTimeData.LastCourseInfo rollCall) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", PreferenceHelper.getToken());
        p.put("dPwd", rollCall.getPassword());
        p.put("minUtc", rollCall.getUtcMins());
        List<String> accounts = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : TestSupport.call("GET", "api/inActivities/aId/" + rollCall.getActivityId(), p)
                .getAsJsonArray("data")) {
            accounts.add(e.getAsJsonObject().get("loginAcct").getAsString());
        }
        return accounts;
    }

    /** Goes back to a screen that another one covered: it is paused and shown again. */
    public static void backTo(Activity activity) {
        for (ActivityController<?> c : OPENED) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    /** Lets the system destroy a screen that finished itself. */
    public static void destroyFinished(Activity activity) {
        for (ActivityController<?> c : OPENED) {
            if (c.get() == activity && activity.isFinishing() && !activity.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** A student account on the server with a name; returns its profile (token, phone). */
    public static JsonObject student(String name) {
        String phone = TestSupport.newPhone();
        JsonObject profile = TestSupport.loginOnServer(phone);
        Map<String, Object> p = new HashMap<>();
        p.put("token", profile.get("token").getAsString());
        p.put("name", name);
        TestSupport.call("POST", "api/users/" + profile.get("userId").getAsString(), p);
        return profile;
    }

    /** The student's phone signs in to the roll call it found over Bluetooth. */
    public static void signIn(JsonObject student, RealTimeData.LastCourseInfo rollCall) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", student.get("token").getAsString());
        p.put("bActivityId", rollCall.getActivityId());
        p.put("dPwd", rollCall.getPassword());
        p.put("minUtc", rollCall.getUtcMins());
        TestSupport.call("POST", "api/inActivities/1", p);
    }

    /** The attendance count a screen shows. */
    public static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.people_enter_tv_number)).getText().toString();
    }

    /** A view of the popup window shown last. */
    public static View popupView(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }
}
