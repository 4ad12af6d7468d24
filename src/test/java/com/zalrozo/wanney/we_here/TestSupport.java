package com.zalrozo.wanney.we_here;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
}
