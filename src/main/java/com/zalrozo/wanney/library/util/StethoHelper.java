package com.zalrozo.wanney.library.util;

import android.content.Context;

import okhttp3.OkHttpClient;

public interface StethoHelper {
    /**
     * 初始化
     */
    public void init(Context context);

    /**
     * Adds a network interceptor to an OkHttp client builder.
     */
    public OkHttpClient.Builder addNetworkInterceptor(OkHttpClient.Builder builder);
}
