/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.util;

import android.os.Looper;

import com.tamic.novate.download.UpLoadCallback;
import com.tamic.novate.request.NovateRequestBody;

import okhttp3.RequestBody;

public class Utils {

    /**
     * True when called on the Android main thread.
     */
    public static boolean checkMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Wraps requestBody so that writing it reports progress to callback.
     */
    public static NovateRequestBody createNovateRequestBody(RequestBody requestBody, UpLoadCallback callback) {
        return new NovateRequestBody(requestBody, callback);
    }
}
