/*
 * Two static permission helpers. initPermission asks the system only for the permissions not yet
 * granted. isPermission checks them all and shows a toast naming the missing ability at the first
 * one denied.
 */
package com.zalrozo.wanney.library.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final int REQUEST_CODE_PERMISSION = 0x0100;

    /**
     * 申请尚未获得的权限；全部已获得时不申请
     */
    public static void initPermission(Activity activity, String[] permissions) {
        // Only ungranted permissions are collected, so the dialog never lists one already held; an
        // empty or fully granted array sends no request.
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        if (deniedList.size() > 0) {
            // The user's answer comes back to the activity's onRequestPermissionsResult with
            // REQUEST_CODE_PERMISSION as its request code.
            ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]),
                    REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 检查权限是否都已获得；有一项被拒绝时用 name 提示用户
     *
     * @return true when every permission is granted
     */
    public static boolean isPermission(Activity activity, String[] permissions, String name) {
        // Stops at the first denied permission, so at most one toast appears; an empty array
        // returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                XToastUtil.showToast(activity, "未获得" + name + "，请在设置中开启");
                return false;
            }
        }
        return true;
    }
}
