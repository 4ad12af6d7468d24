/*
 * Static shortcuts that show a short toast from either a text string or a string resource.
 */
package com.zalrozo.wanney.library.util;

import android.content.Context;
import android.widget.Toast;

public class XToastUtil {

    /**
     * 显示短时间的 Toast
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源 resId 的短时间 Toast
     */
    public static void showToast(Context context, int resId) {
        // resId must name a string resource; otherwise Toast.makeText throws
        // Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
