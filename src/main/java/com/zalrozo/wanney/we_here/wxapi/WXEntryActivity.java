/*
 * Receives WeChat SDK callbacks and, after a successful login authorization, turns the returned
 * code into the user's profile JSON. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. Both of these finish the activity, and a
 * successful SendAuth response first starts getAccessToken. That request runs on an OkHttp worker
 * thread; if the token and openid are usable, getUserInfo makes a second, blocking request on the
 * same thread and posts the body on EventBus. Failures are only logged, and then no event is
 * posted.
 */
package com.zalrozo.wanney.we_here.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalrozo.wanney.we_here.util.Utils;
import com.zalrozo.wanney.we_here.view.entity.EventKeyword;
import com.zalrozo.wanney.we_here.view.entity.ZEventEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信回调页面
 * <p>
 * 授权登录返回 code 后，用 code 换 access_token 和 openid，再取用户信息，
 * 用户信息的 JSON 通过 ZEventEntity(10008) 交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, since both need it for handleIntent.
     */
    private IWXAPI api;

    /**
     * 微信 OAuth 接口地址，可用系统属性 wx.oauth.url 指定
     */
    private static String getOAuthBaseUrl() {
        // getAccessToken and getUserInfo both build their URLs from this, so both requests go to
        // the same host.
        return System.getProperty("wx.oauth.url", "https://api.weixin.qq.com/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the SDK's checkSignature flag, passed as false.
        api = WXAPIFactory.createWXAPI(this, Utils.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest callback when the running activity
        // receives a new intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response carries a code to exchange; cancels, denials and
        // other response types go straight to finish().
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            if (code != null) {
                getAccessToken(code);
            }
        }
        // finish() does not wait for the request: the enqueued call keeps running after the
        // activity closes, and the anonymous Callback keeps a reference to the activity until
        // then.
        finish();
    }

    /**
     * 用 code 换 access_token 和 openid（OkHttp 子线程）
     */
    private void getAccessToken(String code) {
        // The same client is passed to getUserInfo, so the second request reuses it.
        final OkHttpClient client = new OkHttpClient();
        // addQueryParameter percent-encodes each value as it is added to the query string.
        HttpUrl url = HttpUrl.parse(getOAuthBaseUrl() + "sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", Utils.APP_ID)
                .addQueryParameter("secret", Utils.APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once; onFailure and onResponse run on an OkHttp worker thread, not on
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "access_token failed -> " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status is, and only its fields decide what
                // happens next.
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    // With a null fallback, optString gives null for a missing key, which the
                    // check below relies on.
                    String accessToken = json.optString("access_token", null);
                    String openId = json.optString("openid", null);
                    if (accessToken != null && openId != null) {
                        // getUserInfo blocks this worker thread on its own request; an IOException
                        // from it propagates out of onResponse.
                        getUserInfo(client, accessToken, openId);
                    } else {
                        Log.e(TAG, "access_token failed -> " + body);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "access_token failed -> " + body);
                }
            }
        });
    }

    /**
     * 取用户信息，成功后把 JSON 发给登录页（仍在 OkHttp 子线程）
     */
    private static void getUserInfo(OkHttpClient client, String accessToken, String openId) throws IOException {
        HttpUrl url = HttpUrl.parse(getOAuthBaseUrl() + "sns/userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openId)
                .build();
        Request request = new Request.Builder().url(url).get().build();
        // execute() blocks until the reply arrives; the caller is already on an OkHttp worker
        // thread.
        Response response = client.newCall(request).execute();
        String body = response.body().string();

        // The body is posted unparsed, so subscribers to DID_GET_USER_INFO_FROM_WECHAT receive the
        // raw JSON string.
        ZEventEntity eventEntity = new ZEventEntity(EventKeyword.DID_GET_USER_INFO_FROM_WECHAT);
        eventEntity.setData(body);
        // post runs on this background thread; the threadMode of each subscriber decides which
        // thread it is called on.
        EventBus.getDefault().post(eventEntity);
    }
}
