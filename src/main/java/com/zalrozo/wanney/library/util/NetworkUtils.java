/*
 * Static check of whether the device currently has a connected active network.
 */
package com.zalrozo.wanney.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that is reported as no connection.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the result is false; otherwise it is that network's connected
        // state.
        return networkInfo != null && networkInfo.isConnected();
    }
}
