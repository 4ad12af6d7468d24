/*
 * Callback pair that receives the state view and its id when it is shown or hidden.
 */
package com.zalrozo.wanney.library.modules.net_status;

import android.view.View;

/**
 * show或hide错误、空数据、加载中布局时的监听器
 */
public interface OnShowHideViewListener {
    void onShowView(View view, int id);

    void onHideView(View view, int id);
}
