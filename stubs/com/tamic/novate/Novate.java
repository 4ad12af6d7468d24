/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 * It hands the requests to OkHttp 3 and delivers the replies on the Android main thread.
 */
package com.tamic.novate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tamic.novate.callback.RxGenericsCallback;
import com.tamic.novate.callback.RxStringCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends GET (parameters in the query string), POST (form body) and multipart uploads. Each call
 * runs on OkHttp's own threads; the reply, parsed by the callback's onHandleResponse off the main
 * thread, comes back through the callback on the main thread with the request's tag.
 */
public final class Novate {

    private final OkHttpClient okHttpClient;
    private final HttpUrl baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Novate(OkHttpClient okHttpClient, HttpUrl baseUrl) {
        this.okHttpClient = okHttpClient;
        this.baseUrl = baseUrl;
    }

    /**
     * GET with the url itself as the tag.
     */
    public <T> void rxGet(String url, Map<String, Object> maps, RxGenericsCallback<T, ResponseBody> callback) {
        rxGet(url, url, maps, callback);
    }

    /**
     * GET: url is resolved against the base URL and every non-null entry of maps is added to the
     * query string (encoded by OkHttp).
     */
    public <T> void rxGet(String tag, String url, Map<String, Object> maps, RxGenericsCallback<T, ResponseBody> callback) {
        HttpUrl.Builder urlBuilder = resolve(url).newBuilder();
        if (maps != null) {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .tag(tag)
                .get()
                .build();
        execute(tag, request, callback);
    }

    /**
     * POST: every non-null entry of maps goes into a form-urlencoded body.
     */
    public <T> void rxPost(String tag, String url, Map<String, Object> maps, RxGenericsCallback<T, ResponseBody> callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (maps != null) {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                if (entry.getValue() != null) {
                    formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder()
                .url(resolve(url))
                .tag(tag)
                .post(formBuilder.build())
                .build();
        execute(tag, request, callback);
    }

    /**
     * POSTs a multipart/form-data body holding the one part; the url (usually absolute) is also
     * the tag.
     */
    public void rxUploadWithPart(String url, MultipartBody.Part part, RxStringCallback callback) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(part)
                .build();
        Request request = new Request.Builder()
                .url(resolve(url))
                .tag(url)
                .post(body)
                .build();
        execute(url, request, callback);
    }

    private HttpUrl resolve(String url) {
        HttpUrl httpUrl = baseUrl != null ? baseUrl.resolve(url) : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal url: " + url);
        }
        return httpUrl;
    }

    private <T> void execute(final Object tag, Request request, final RxGenericsCallback<T, ResponseBody> callback) {
        callback.onStart(tag);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                deliverError(tag, call.isCanceled(), new Throwable(message, e), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(tag, false, new Throwable("HTTP " + response.code() + " " + response.message(), null), callback);
                        return;
                    }
                    // Parsed here, off the main thread: the callback reads the body and fills its
                    // code, msg and dataResponse fields.
                    final T result = callback.onHandleResponse(response.body());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNext(tag, callback.code, callback.msg, result);
                        }
                    });
                } catch (Exception e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    deliverError(tag, call.isCanceled(), new Throwable(message, e), callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Object tag, final boolean canceled, final Throwable throwable, final RxGenericsCallback<?, ResponseBody> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    callback.onCancel(tag, throwable);
                } else {
                    callback.onError(tag, throwable);
                }
            }
        });
    }

    public static final class Builder {
        private int connectTimeout = -1;
        private int writeTimeout = -1;
        private String baseUrl;
        private OkHttpClient client;

        /**
         * The context is not needed: nothing is stored on the device.
         */
        public Builder(Context context) {
        }

        /**
         * In seconds.
         */
        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder writeTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * The client the requests go through; null means a default OkHttp client.
         */
        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * This project only ever turns the cache off; no HTTP cache is installed either way.
         */
        public Builder addCache(boolean cache) {
            return this;
        }

        /**
         * This project only ever turns cookies off; no cookie jar is installed either way.
         */
        public Builder addCookie(boolean cookie) {
            return this;
        }

        public Novate build() {
            OkHttpClient.Builder clientBuilder = client != null ? client.newBuilder() : new OkHttpClient.Builder();
            if (connectTimeout > 0) {
                clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            if (writeTimeout > 0) {
                clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            }
            HttpUrl url = baseUrl != null ? HttpUrl.parse(baseUrl) : null;
            return new Novate(clientBuilder.build(), url);
        }
    }
}
