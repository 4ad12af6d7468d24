/*
 * Static helper that adds a fragment to a container view of the hosting activity in a single
 * transaction.
 */
package com.zalrozo.wanney.library.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * 把 fragment 加到 frameId 指定的容器中
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit() schedules the transaction instead of running it at once, so the fragment is not
        // yet attached when this method returns.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
