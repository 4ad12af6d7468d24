/*
 * Sends GET and POST calls through a Novate client and turns each outcome into a call on a
 * NetworkHandlerContract. getRequest and postRequest each build a fresh client with buildNovate,
 * which uses the OkHttpClient from getClientHttps. Both methods refuse to send when the parameters
 * carry an unusable token. Transport errors and cancellations are reported as failures with local
 * codes 1101 and 1102 and a localized message. A parsed server answer goes through
 * requestHandleSuceessFinal, which picks the handler from the server code. The contract may be
 * null, and then outcomes are dropped.
 */
package com.zalrozo.wanney.we_here.model.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrozo.wanney.we_here.R;
import com.zalrozo.wanney.we_here.contract.NetworkHandlerContract;
import com.zalrozo.wanney.we_here.model.entity.BaseApiEntity;
import com.tamic.novate.Novate;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class ApiClient {
    public static Novate getRequest(final NetworkHandlerContract networkHandlerContract, final BaseApiEntity baseEntity) {
        final Novate novate = buildNovate(baseEntity.getContext());
        Map<String,Object> map= baseEntity.getParameters();
        // The token check applies only when the parameters contain the key token. A null or empty
        // value, or the literal 0000, is reported as an invalid login with the entity's tag, and
        // no request is made. The Novate is still returned.
        if (map.containsKey("token")){
            String token=(String)map.get("token");
            if (token==null|| TextUtils.isEmpty(token)||token.equals("0000")){
                if (networkHandlerContract!=null){networkHandlerContract.networkCodeLoginInvalid(baseEntity.getTag());}
                return novate;
            }
        }
        // ZWBaseCallback parses the answer envelope and calls onNext below. The tag is passed on
        // only when it is a String, otherwise as null.
        novate.rxGet(baseEntity.getTag(),baseEntity.getSubUrl(), baseEntity.getParameters(), new ZWBaseCallback() {
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                if (networkHandlerContract != null) {
                    if (tag instanceof String) {
                        // Code 1101 reaches the same handler as server business failures, so only
                        // the code tells a transport error apart. A cancellation is reported the
                        // same way with 1102 and the network_request_cancel string.
                        networkHandlerContract.networkCodeFailureDealWithMsg(1101, baseEntity.getContext().getResources().getString(R.string.network_request_failed), (String) tag);
                    } else {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1101, baseEntity.getContext().getResources().getString(R.string.network_request_failed), null);
                    }
                }
            }

            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if (networkHandlerContract != null) {
                    if (tag instanceof String) {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1102, baseEntity.getContext().getResources().getString(R.string.network_request_cancel), (String) tag);
                    } else {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1102, baseEntity.getContext().getResources().getString(R.string.network_request_cancel), null);
                    }
                }
            }


            @Override
            public void onNext(Object tag, int code, String msg, String response,int totalPage) {
                if (tag instanceof String) {
                    requestHandleSuceessFinal(code, msg, response, (String) tag, networkHandlerContract,totalPage);
                } else {
                    requestHandleSuceessFinal(code, msg, response, null,networkHandlerContract,totalPage);
                }
            }
        });

        return novate;
    }

    public static Novate buildNovate(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // A new Novate is built on every call. It uses 20-second connect and write timeouts
        // against NetworkConstant.BaseUrl, with Novate's cache and cookie handling turned off.
        Novate novate = new Novate.Builder(context)
                .connectTimeout(NetworkConstant.CONTECT_TIME_OUT_SECOND)
                .writeTimeout(NetworkConstant.CONTECT_WRITE_OUT_SECOND)
                .baseUrl(NetworkConstant.BaseUrl)
                .client(getClientHttps())
                .addCache(false)
                .addCookie(false)
                .build();
        return novate;
    }
    /**
     * Builds an OkHttpClient that checks server certificates against the platform's default trust
     * store and speaks only HTTP/1.1. If any step of the TLS setup throws, the stack trace is
     * printed and null is returned instead of a client.
     */
    public static OkHttpClient getClientHttps(){
        OkHttpClient okHttpClient = null;
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder() ;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // The first trust manager is cast to X509TrustManager and given to OkHttp together
            // with a socket factory built from the same managers.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return okHttpClient;
        }
        // Limiting protocols to HTTP/1.1 keeps OkHttp from negotiating HTTP/2 over TLS.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        okHttpClient = builder.build();

        return okHttpClient;

    }
    /**
     * Follows the same flow as getRequest, including the token check and the 1101 and 1102 codes,
     * but sends the parameters with rxPost.
     */
    public static <T> Novate postRequest(final NetworkHandlerContract networkHandlerContract, final BaseApiEntity baseEntity) {
        final Novate novate = buildNovate(baseEntity.getContext());

        Map<String,Object> map= baseEntity.getParameters();
        if (map.containsKey("token")){
            String token=(String)map.get("token");
            if (token==null||TextUtils.isEmpty(token)||token.equals("0000")){
                if (networkHandlerContract!=null){networkHandlerContract.networkCodeLoginInvalid(baseEntity.getTag());}
                return novate;
            }
        }
        novate.rxPost(baseEntity.getTag(),baseEntity.getSubUrl(), baseEntity.getParameters(), new ZWBaseCallback() {
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                if (networkHandlerContract != null) {
                    if (tag instanceof String) {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1101, baseEntity.getContext().getResources().getString(R.string.network_request_failed), (String) tag);
                    } else {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1101, baseEntity.getContext().getResources().getString(R.string.network_request_failed), null);
                    }
                }
            }

            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                if (networkHandlerContract != null) {
                    if (tag instanceof String) {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1102, baseEntity.getContext().getResources().getString(R.string.network_request_cancel), (String)tag);
                    } else {
                        networkHandlerContract.networkCodeFailureDealWithMsg(1102, baseEntity.getContext().getResources().getString(R.string.network_request_cancel), null);
                    }
                }
            }

            @Override
            public void onNext(Object tag, int code, String msg, String response,int totalPage) {
                if (tag instanceof String) {
                    requestHandleSuceessFinal(code, msg, response, (String) tag, networkHandlerContract,totalPage);
                } else {
                    requestHandleSuceessFinal(code, msg, response, null,networkHandlerContract,totalPage);
                }
            }
        });

        return novate;

    }

    /**
     * Maps a server code to one handler: 5 to networkCodeLoginInvalid, 6 to
     * networkCodeVersionInvalid, and 200 to networkCodeSuccessDealWithModel with the data and
     * totalPage. Any other code goes to networkCodeFailureDealWithMsg with the server's own code
     * and message. For example, 403 arrives there as 403 with the info text. A missing code field
     * parses as 0 and lands in the failure branch too. Nothing is called when the contract is
     * null.
     */
    public static void requestHandleSuceessFinal(int code, String msg, Object dataStr, String tag, NetworkHandlerContract networkHandlerContract,int totalPage) {
        if (code == NetworkConstant.NetworkCodeTypeLoginInvalid) {//登录非法
            if (networkHandlerContract != null) {
                networkHandlerContract.networkCodeLoginInvalid(tag);
            }
        } else if (code == NetworkConstant.NetworkCodeTypeVersionInvalid) {//版本非法
            if (networkHandlerContract != null) {
                networkHandlerContract.networkCodeVersionInvalid(tag);
            }
        } else if (code == NetworkConstant.NetworkCodeTypeSuccess) {//请求成功
            if (networkHandlerContract != null) {
                networkHandlerContract.networkCodeSuccessDealWithModel(dataStr, tag,totalPage);
            }
        } else if (networkHandlerContract != null) {//请求失败,业务逻辑失败
            networkHandlerContract.networkCodeFailureDealWithMsg(code, msg, tag);
        }
    }
}
