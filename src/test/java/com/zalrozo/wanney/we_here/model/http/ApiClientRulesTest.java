/*
 * Exercises ApiClient's handling of replies against a running backend, using real request
 * builders. Recorder turns each NetworkHandlerContract callback into one line in order of arrival
 * and keeps the data of the last success. A test then waits for the nth line with await. The first
 * test shows which tokens are refused before sending and what an unknown one gets back. The second
 * follows one roll call through start, lookup with the right and a wrong password, and end.
 */
package com.zalrozo.wanney.we_here.model.http;

import android.content.Context;

import com.zalrozo.wanney.we_here.TestSupport;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.zalrozo.wanney.we_here.model.entity.BluetoothInfoApi;
import com.zalrozo.wanney.we_here.model.entity.OperaterApi;
import com.zalrozo.wanney.we_here.model.entity.UserProfileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Backend rules the jobs rest on, through the app's request builders and ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records each outcome as one line; a success keeps its data for the caller. */
    static class Recorder implements NetworkHandlerContract {
        /**
         * One entry per callback, in arrival order; await counts on this list.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * Set only by a success, so it holds the model of the latest successful reply.
         */
        Object data;

        public void networkCodeCacheWithResponseObject(Object act, String tag) {
            seen.add("cache " + tag);
        }

        public void networkCodeSuccessDealWithModel(Object act, String tag, int totalPage) {
            data = act;
            seen.add("ok " + tag);
        }

        public void networkCodeFailureDealWithMsg(int code, String msg, String tag) {
            seen.add(code + " " + msg + " " + tag);
        }

        public void networkCodeLoginInvalid(String tag) {
            seen.add("login-invalid " + tag);
        }

        public void networkCodeVersionInvalid(String tag) {
            seen.add("version-invalid " + tag);
        }

        /**
         * Blocks through TestSupport.idleUntil until at least count outcomes are in, then returns
         * the count-th (1-based), e.g. await(3) returns seen.get(2).
         */
        String await(int count) {
            TestSupport.idleUntil("reply " + count, () -> seen.size() >= count);
            return seen.get(count - 1);
        }
    }

    /**
     * Tags the request so its outcome line names which request it was.
     */
    private static BaseApiEntity tagged(BaseApiEntity api, String tag) {
        api.setTag(tag);
        return api;
    }

    @Test
    public void aMissingTokenIsNeverSentAndAnUnknownOneAnswersLoginInvalid() {
        TestSupport.loginApp(TestSupport.newPhone());
        Recorder got = new Recorder();
        List<String> expected = new ArrayList<>();
        // Four tokens each sent by a GET and a POST give eight outcomes, all expected to be
        // login-invalid.
        for (String token : Arrays.asList(null, "", "0000", "f00dfeedf00dfeedf00dfeedf00dfeed")) {
            BaseApiEntity get = tagged(UserProfileApi.getUserProfile(context), "get " + token);
            BaseApiEntity post = tagged(OperaterApi.logOff(context), "post " + token);
            get.getParameters().put("token", token);
            post.getParameters().put("token", token);
            ApiClient.getRequest(got, get);
            ApiClient.postRequest(got, post);
            expected.add("login-invalid get " + token);
            expected.add("login-invalid post " + token);
        }
        // The three tokens that mean "logged out" are refused at once, before any reply can come.
        assertEquals(expected.subList(0, 6), got.seen);
        // Only the unknown token reaches the server, which answers 5; nothing else comes later.
        got.await(8);
        // Waits half a second more so that a late or repeated reply would be caught by the
        // equality check below.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.idleUntil("late replies", () -> System.currentTimeMillis() > settled);
        // The two replies from the server may come in either order, so both lists are sorted
        // before comparing.
        Collections.sort(expected);
        Collections.sort(got.seen);
        assertEquals(expected, got.seen);
    }

    @Test
    public void aBeaconIsFoundOnlyWithItsCurrentPasswordWhileItsRollCallRuns() {
        TestSupport.loginApp(TestSupport.newPhone());
        Recorder got = new Recorder();
        // The success data parsed next carries the started roll call's id, start time and current
        // password, which the later requests reuse.
        ApiClient.postRequest(got, BluetoothInfoApi.getBluetoothInfo(context, "00000000-0000-0000-0000-000000000000", 2));
        got.await(1);
        BluetoothInfoApi.BluetoothInfoEntity started = BluetoothInfoApi.getEntitySuccessFromNet(context, got.data);
        String id = started.getbActivityId();
        // Picks a password sure to differ from the real one, whichever of the two values the
        // server handed out.
        String wrong = started.getdPwd().equals("000000") ? "111111" : "000000";

        ApiClient.getRequest(got, tagged(BluetoothInfoApi.getActivityInfo(context, id, started.getMinUtc(), started.getdPwd()), id));
        assertEquals("ok " + id, got.await(2));
        assertEquals(1, BluetoothInfoApi.getEntitySuccessFromNet(context, got.data).getMark());
        // Any code but 200, 5 and 6 reaches the failure handler with the server's own message.
        ApiClient.getRequest(got, tagged(BluetoothInfoApi.getActivityInfo(context, id, started.getMinUtc(), wrong), id));
        assertEquals("500 No such running roll call " + id, got.await(3));

        // This request is never tagged, so its success line reads "ok null".
        ApiClient.postRequest(got, BluetoothInfoApi.getEndingActivity(context, id, started.getdPwd(), started.getMinUtc()));
        assertEquals("ok null", got.await(4));
        // Once the roll call has ended, even the right password gets the same 500 failure as a
        // wrong one did.
        ApiClient.getRequest(got, tagged(BluetoothInfoApi.getActivityInfo(context, id, started.getMinUtc(), started.getdPwd()), id));
        assertEquals("500 No such running roll call " + id, got.await(5));
    }
}
