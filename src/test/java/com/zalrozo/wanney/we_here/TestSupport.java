package com.zalrozo.wanney.we_here;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrozo.wanney.library.modules.bluetooth.BLEAdvertise;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;
import com.zalrozo.wanney.we_here.util.PreferenceHelper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: waiting for replies that reach the main looper, and setting up accounts on the
 * backend stand-in over HTTP, as a second user or before a screen is opened.
 */
public final class TestSupport {

    private static final AtomicLong ACCOUNTS = new AtomicLong(System.nanoTime() % 100000000L);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private TestSupport() {
    }

    /** A fresh 11-digit phone number. */
    public static String newPhone() {
        return "139" + String.format("%08d", ACCOUNTS.incrementAndGet() % 100000000L);
    }

    /**
     * Turns ButterKnife's click listeners back on. A click switches them all off until a post to the
     * main looper runs; when a test ends before that, the next test's clicks would be swallowed.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Sends a request to the backend stand-in and returns its envelope. */
    public static JsonObject call(String method, String path, Map<String, Object> params) {
        HttpUrl.Builder url = HttpUrl.get(TestMyApp.backend.baseUrl() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        params.put("version", "A_1.0.0");
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (method.equals("GET")) {
                url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            } else {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (!method.equals("GET")) {
            request.post(form.build());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Creates (or logs into) the account by code over HTTP and returns its profile JSON. */
    public static JsonObject loginOnServer(String account) {
        Map<String, Object> sms = new java.util.HashMap<>();
        sms.put("loginAcct", account);
        sms.put("mark", 9);
        call("POST", "api/sms/1", sms);
        Map<String, Object> login = new java.util.HashMap<>();
        login.put("loginAcct", account);
        login.put("authCode", TestMyApp.backend.lastCode(account));
        login.put("mark", 2);
        return call("GET", "api/loginByAuthcode", login).getAsJsonObject("data");
    }

    /** Logs the app in as a new account, saved as LoginActivity saves a code login. */
    public static String loginApp(String account) {
        String profile = loginOnServer(account).toString();
        UserProfileApi.loginEntitySaveToken(MyApp.getInstance(), profile);
        UserProfileApi.save(MyApp.getInstance(), UserProfileApi.getEntitySuccessFromNet(MyApp.getInstance(), profile));
        PreferenceHelper.saveLoginAcct(account);
        return PreferenceHelper.getUserId();
    }

    /** Registers the account on the server with that password, hashed as the app's screens hash it. */
    public static void registerOnServer(String account, String password) {
        Map<String, Object> sms = new java.util.HashMap<>();
        sms.put("loginAcct", account);
        sms.put("mark", 1);
        call("POST", "api/sms/1", sms);
        Map<String, Object> user = new java.util.HashMap<>();
        user.put("loginAcct", account);
        user.put("pwd", com.zalrozo.wanney.library.util.camera_utils.MD5.md5("md5seamoon" + password));
        user.put("authCode", TestMyApp.backend.lastCode(account));
        user.put("mark", 2);
        call("POST", "api/users/1", user);
    }

    /** Starts a roll call on the backend as that account, named so, in a new course; returns its info. */
    public static JsonObject startRollCall(String account, String teacher, String courseName) {
        JsonObject me = loginOnServer(account);
        Map<String, Object> p = new java.util.HashMap<>();
        p.put("token", me.get("token").getAsString());
        p.put("userId", me.get("userId").getAsString());
        p.put("name", teacher);
        call("POST", "api/users/" + me.get("userId").getAsString(), new java.util.HashMap<>(p));
        p.put("courseName", courseName);
        p.put("added", "Room 101");
        String courseId = call("POST", "api/courses", new java.util.HashMap<>(p))
                .getAsJsonObject("data").get("courseId").getAsString();
        p.put("mark", 2);
        p.put("addr", "Lab");
        return call("POST", "api/activities/" + courseId, p).getAsJsonObject("data");
    }

    /**
     * The scan record a phone nearby receives while BLEAdvertise advertises that roll call: the
     * flags, then the advertised 16-bit service UUIDs as the radio sends them (low byte first).
     */
    public static byte[] advertisedRecord(Activity activity, JsonObject rollCall) {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BLEAdvertise.instance = null;
        BLEAdvertise advertise = BLEAdvertise.getInstance(activity);
        assertTrue(advertise.startNewAdvertising(rollCall.get("bActivityId").getAsString(),
                rollCall.get("minUtc").getAsLong(), rollCall.get("dPwd").getAsString()));
        AdvertiseData data = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        advertise.onDestroy();
        java.util.List<ParcelUuid> uuids = data.getServiceUuids();
        byte[] raw = new byte[5 + 2 * uuids.size()];
        raw[0] = 2;
        raw[1] = 1;
        raw[2] = 6;
        raw[3] = (byte) (1 + 2 * uuids.size());
        raw[4] = 3;
        for (int i = 0; i < uuids.size(); i++) {
            int uuid16 = (int) (uuids.get(i).getUuid().getMostSignificantBits() >>> 32);
            raw[5 + 2 * i] = (byte) uuid16;
            raw[6 + 2 * i] = (byte) (uuid16 >> 8);
        }
        return raw;
    }

    /** Hands a scan record heard at that signal strength to every running BLE scan. */
    public static void deliverScan(byte[] record, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(record), rssi, System.nanoTime());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
