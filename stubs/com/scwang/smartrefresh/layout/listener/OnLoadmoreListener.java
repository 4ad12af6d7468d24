/*
 * Stand-in written for this project for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout);
 * not its code.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
