/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.util;

import android.util.Log;

public class LogWraper {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
